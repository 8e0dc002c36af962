// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
import java.util.List;
public interface InlayModel {
  <T extends EditorCustomElementRenderer> Inlay<T> addAfterLineEndElement(int offset, boolean relatesToPrecedingText, T renderer);
  <T> List<Inlay<?>> getAfterLineEndElementsInRange(int startOffset, int endOffset, Class<T> type);
}
