// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiFile;
import com.intellij.util.ThrowableRunnable;

public final class WriteCommandAction {
  private WriteCommandAction() {
  }

  public static <T> T runWriteCommandAction(Project project, Computable<T> computable) {
    return ApplicationManager.getApplication().runWriteAction(computable);
  }

  public static void runWriteCommandAction(Project project, Runnable runnable) {
    ApplicationManager.getApplication().runWriteAction(runnable);
  }

  public static Builder writeCommandAction(Project project, PsiFile... files) {
    return new Builder(project);
  }

  public static final class Builder {
    private final Project myProject;
    private String myName;

    private Builder(Project project) {
      myProject = project;
    }

    public Builder withName(String name) {
      myName = name;
      return this;
    }

    public String getName() {
      return myName;
    }

    /**
     * Runs a plain write action: the project, name and files are ignored, so no named, undoable
     * command is recorded as in the IDE's WriteCommandAction.
     */
    public <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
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
