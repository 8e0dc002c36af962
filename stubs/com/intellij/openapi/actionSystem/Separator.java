// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Separator extends AnAction {
  private static final Separator ourInstance = new Separator();
  private final String myText;

  public Separator() {
    this(null);
  }

  public Separator(@Nullable String text) {
    myText = text;
  }

  public @Nullable String getText() {
    return myText;
  }

  public static @NotNull Separator create() {
    return ourInstance;
  }

  public static @NotNull Separator create(@Nullable String text) {
    return text == null || text.isEmpty() ? ourInstance : new Separator(text);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
