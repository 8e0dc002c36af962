// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.fileEditor;
import com.intellij.openapi.editor.Editor;
public interface TextEditor extends FileEditor {
  Editor getEditor();
}
