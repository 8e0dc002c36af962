// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public interface ShortcutSet {
  @NotNull Shortcut[] getShortcuts();
}
