// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public final class CustomShortcutSet implements ShortcutSet {
  public static final CustomShortcutSet EMPTY = new CustomShortcutSet();

  private final Shortcut[] myShortcuts;

  public CustomShortcutSet(Shortcut... shortcuts) {
    myShortcuts = shortcuts.clone();
  }

  @Override
  public @NotNull Shortcut[] getShortcuts() {
    return myShortcuts.clone();
  }
}
