// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.content;
import java.util.EventObject;
public class ContentManagerEvent extends EventObject {
  public enum ContentOperation { add, remove, undefined }
  private final Content myContent;
  private final int myIndex;
  private final ContentOperation myOperation;
  public ContentManagerEvent(Object source, Content content, int index, ContentOperation operation) {
    super(source);
    myContent = content;
    myIndex = index;
    myOperation = operation;
  }
  public ContentManagerEvent(Object source, Content content, int index) { this(source, content, index, ContentOperation.undefined); }
  public Content getContent() { return myContent; }
  public int getIndex() { return myIndex; }
  public ContentOperation getOperation() { return myOperation; }
}
