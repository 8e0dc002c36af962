// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.CaretListener;
public interface CaretModel {
  int getOffset();
  void moveToOffset(int offset);
  void addCaretListener(CaretListener listener, Disposable parentDisposable);
}
