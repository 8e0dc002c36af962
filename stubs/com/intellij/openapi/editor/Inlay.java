// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
import com.intellij.openapi.Disposable;
public interface Inlay<T extends EditorCustomElementRenderer> extends Disposable {
  Editor getEditor();
  T getRenderer();
  int getOffset();
  boolean isValid();
}
