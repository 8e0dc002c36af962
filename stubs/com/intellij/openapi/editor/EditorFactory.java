// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
import com.intellij.openapi.editor.event.EditorEventMulticaster;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.editor.impl.EditorEventMulticasterImpl;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
public class EditorFactory {
  private static final EditorFactory ourInstance = new EditorFactory();
  private final List<Editor> myEditors = new CopyOnWriteArrayList<>();
  private final EditorEventMulticasterImpl myMulticaster = new EditorEventMulticasterImpl();
  public static EditorFactory getInstance() { return ourInstance; }
  public EditorEventMulticaster getEventMulticaster() { return myMulticaster; }
  public Document createDocument(CharSequence text) { return new DocumentImpl(text); }
  public Editor createEditor(Document document, Project project) { return createEditor(document, project, EditorKind.UNTYPED); }
  /**
   * No editor-created or editor-released event reaches any listener here, unlike the IDE's
   * EditorFactory.
   */
  public Editor createEditor(Document document, Project project, EditorKind kind) {
    Editor editor = new EditorImpl(document, project, kind);
    myEditors.add(editor);
    return editor;
  }
  /**
   * Gives an ordinary editable editor, not the read-only viewer the IDE's EditorFactory returns.
   */
  public Editor createViewer(Document document, Project project) { return createEditor(document, project); }
  public void releaseEditor(Editor editor) {
    myEditors.remove(editor);
    if (editor instanceof EditorImpl impl) impl.release();
  }
  public Editor[] getAllEditors() { return myEditors.toArray(new Editor[0]); }
  public Editor[] getEditors(Document document, Project project) {
    List<Editor> result = new ArrayList<>();
    for (Editor editor : myEditors) { if (editor.getDocument() == document && (project == null || project.equals(editor.getProject()))) result.add(editor); }
    return result.toArray(new Editor[0]);
  }
}
