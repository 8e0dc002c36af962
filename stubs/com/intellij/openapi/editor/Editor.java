// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import javax.swing.JComponent;
public interface Editor extends UserDataHolder {
  Document getDocument();
  Project getProject();
  EditorKind getEditorKind();
  CaretModel getCaretModel();
  ScrollingModel getScrollingModel();
  InlayModel getInlayModel();
  EditorSettings getSettings();
  EditorColorsScheme getColorsScheme();
  JComponent getComponent();
  JComponent getContentComponent();
  boolean isDisposed();
  LogicalPosition offsetToLogicalPosition(int offset);
}
