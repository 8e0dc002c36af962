// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
public interface Inlay<T extends EditorCustomElementRenderer> extends com.intellij.openapi.Disposable {
  T getRenderer();
  int getOffset();
}
