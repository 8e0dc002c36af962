// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.fileEditor.impl.text;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.JComponent;
public class TextEditorImpl extends UserDataHolderBase implements TextEditor {
  private final Project myProject;
  private final VirtualFile myFile;
  private final Editor myEditor;
  /**
   * Takes an editor that already exists, while IntelliJ's TextEditorImpl builds its own editor for
   * the file.
   */
  public TextEditorImpl(Project project, VirtualFile file, Editor editor) {
    myProject = project;
    myFile = file;
    myEditor = editor;
  }
  public Project getProject() { return myProject; }
  public Editor getEditor() { return myEditor; }
  public JComponent getComponent() { return myEditor.getComponent(); }
  public VirtualFile getFile() { return myFile; }
  public String getName() { return "Text"; }
  public boolean isValid() { return !myEditor.isDisposed(); }
  public void dispose() { EditorFactory.getInstance().releaseEditor(myEditor); }
}
