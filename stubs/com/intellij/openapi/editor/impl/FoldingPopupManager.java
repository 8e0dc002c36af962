// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.impl;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Key;
public final class FoldingPopupManager {
  private static final Key<Boolean> DISABLED = Key.create("FoldingPopupManager.disabled");
  private FoldingPopupManager() {
  }
  public static void disableForEditor(Editor editor) { editor.putUserData(DISABLED, true); }
  public static boolean isDisabled(Editor editor) { return Boolean.TRUE.equals(editor.getUserData(DISABLED)); }
}
