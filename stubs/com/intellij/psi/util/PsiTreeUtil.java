// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi.util;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
public final class PsiTreeUtil {
  private PsiTreeUtil() { }
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) { return getParentOfType(element, aClass, true); }
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (element == null) return null;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      if (e instanceof PsiFile) return null;
    }
    return null;
  }
}
