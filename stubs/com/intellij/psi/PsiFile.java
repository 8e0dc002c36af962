// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
public interface PsiFile extends PsiNamedElement {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];
  FileViewProvider getViewProvider();
  default VirtualFile getVirtualFile() { return getViewProvider().getVirtualFile(); }
  default Project getProject() { return getViewProvider().getManager().getProject(); }
  default String getName() {
    VirtualFile file = getVirtualFile();
    return file == null ? "" : file.getName();
  }
  /**
   * Always this here; the IDE returns the source file for a copy.
   */
  default PsiFile getOriginalFile() { return this; }
  default PsiFile getContainingFile() { return this; }
  default void accept(PsiElementVisitor visitor) { visitor.visitFile(this); }
}
