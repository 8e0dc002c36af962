// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.event;
import java.util.EventListener;
public interface DocumentListener extends EventListener {
  default void beforeDocumentChange(DocumentEvent event) {
  }
  default void documentChanged(DocumentEvent event) {
  }
}
