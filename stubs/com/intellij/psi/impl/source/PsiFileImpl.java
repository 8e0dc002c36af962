// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi.impl.source;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiElementBase;
public class PsiFileImpl extends PsiElementBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  public PsiFileImpl(FileViewProvider viewProvider, Language language, String text) {
    super(text, 0, language);
    myViewProvider = viewProvider;
  }
  public FileViewProvider getViewProvider() { return myViewProvider; }
  public Project getProject() { return myViewProvider.getManager().getProject(); }
  public PsiFile getContainingFile() { return this; }
  public void accept(PsiElementVisitor visitor) { visitor.visitFile(this); }
}
