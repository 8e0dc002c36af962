// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.event;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.LogicalPosition;
import java.util.EventObject;
public class CaretEvent extends EventObject {
  private final Caret myCaret;
  private final LogicalPosition myOldPosition;
  private final LogicalPosition myNewPosition;
  public CaretEvent(Caret caret, LogicalPosition oldPosition, LogicalPosition newPosition) {
    super(caret.getEditor());
    myCaret = caret;
    myOldPosition = oldPosition;
    myNewPosition = newPosition;
  }
  public Editor getEditor() { return (Editor)getSource(); }
  public Caret getCaret() { return myCaret; }
  public LogicalPosition getOldPosition() { return myOldPosition; }
  public LogicalPosition getNewPosition() { return myNewPosition; }
}
