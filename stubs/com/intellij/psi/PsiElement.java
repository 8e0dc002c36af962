// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import java.util.ArrayList;
import java.util.List;
public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];
  PsiElement getParent();
  PsiElement getFirstChild();
  PsiElement getNextSibling();
  String getText();
  TextRange getTextRange();
  default PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) result.add(child);
    return result.toArray(EMPTY_ARRAY);
  }
  default PsiFile getContainingFile() {
    for (PsiElement e = this; e != null; e = e.getParent()) {
      if (e instanceof PsiFile file) return file;
    }
    return null;
  }
  default Project getProject() {
    PsiFile file = getContainingFile();
    return file == null || file == this ? null : file.getProject();
  }
  default Language getLanguage() {
    PsiElement parent = getParent();
    return parent == null ? Language.ANY : parent.getLanguage();
  }
  default int getTextLength() {
    String text = getText();
    return text == null ? 0 : text.length();
  }
  /**
   * Always true here; in the IDE an element becomes invalid once its tree is reparsed or its file
   * deleted.
   */
  default boolean isValid() { return true; }
  default void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }
  default void acceptChildren(PsiElementVisitor visitor) { for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) child.accept(visitor); }
  default PsiElement findElementAt(int offset) {
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      TextRange range = child.getTextRange();
      if (range.getStartOffset() <= offset && offset < range.getEndOffset()) {
        PsiElement inner = child.findElementAt(offset);
        return inner != null ? inner : child;
      }
    }
    return null;
  }
}
