// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
public class PsiDocumentManager {
  private static final Map<Project, PsiDocumentManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Project myProject;
  public PsiDocumentManager(Project project) { myProject = project; }
  public static PsiDocumentManager getInstance(Project project) { return ourInstances.computeIfAbsent(project, PsiDocumentManager::new); }
  /**
   * Does nothing here; in the IDE this reparses the file's PSI to match the document text.
   */
  public void commitDocument(Document document) { }
  public PsiFile getPsiFile(Document document) {
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    return file == null ? null : PsiManager.getInstance(myProject).findFile(file);
  }
  public Document getDocument(PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    return virtualFile == null ? null : FileDocumentManager.getInstance().getDocument(virtualFile);
  }
}
