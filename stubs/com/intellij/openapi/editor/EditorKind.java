// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
public enum EditorKind {
  UNTYPED, MAIN_EDITOR, DIFF
}
