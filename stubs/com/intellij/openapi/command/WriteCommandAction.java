// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThrowableRunnable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Runs the code as a write action on the calling thread; command names are stored only. */
public final class WriteCommandAction {
  private WriteCommandAction() {
  }

  public static <T> T runWriteCommandAction(@Nullable Project project, @NotNull Computable<T> computable) {
    return ApplicationManager.getApplication().runWriteAction(computable);
  }

  public static void runWriteCommandAction(@Nullable Project project, @NotNull Runnable runnable) {
    ApplicationManager.getApplication().runWriteAction(runnable);
  }

  public static @NotNull Builder writeCommandAction(@Nullable Project project, @NotNull PsiFile... files) {
    return new Builder(project);
  }

  public static final class Builder {
    private final Project myProject;
    private String myName;

    private Builder(@Nullable Project project) {
      myProject = project;
    }

    public @NotNull Builder withName(@Nullable String name) {
      myName = name;
      return this;
    }

    public @Nullable String getName() {
      return myName;
    }

    public <E extends Throwable> void run(@NotNull ThrowableRunnable<E> action) throws E {
      final Throwable[] failure = new Throwable[1];
      ApplicationManager.getApplication().runWriteAction(() -> {
        try {
          action.run();
        }
        catch (Throwable t) {
          failure[0] = t;
        }
      });
      if (failure[0] != null) {
        @SuppressWarnings("unchecked") E e = (E)failure[0];
        throw e;
      }
    }
  }
}
