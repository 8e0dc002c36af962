// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util.ui;

import org.jetbrains.annotations.NotNull;

/** The text a component shows when empty; stored only. */
public class StatusText {
  private String myText = "";

  public @NotNull String getText() {
    return myText;
  }

  public void setText(@NotNull String text) {
    myText = text;
  }

  public @NotNull StatusText clear() {
    myText = "";
    return this;
  }
}
