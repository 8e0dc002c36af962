// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi.util;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
public final class PsiTreeUtil {
  private PsiTreeUtil() {
  }
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) { return getParentOfType(element, aClass, true); }
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    if (element == null) return null;
    for (PsiElement e = strict ? element.getParent() : element; e != null; e = e.getParent()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
      if (e instanceof PsiFile) return null;
    }
    return null;
  }
  public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<? extends T> aClass) {
    List<T> result = new ArrayList<>();
    if (element != null) { for (PsiElement child : element.getChildren()) collect(child, aClass, result); }
    return result;
  }
  @SuppressWarnings("unchecked")
  private static <T extends PsiElement> void collect(PsiElement element, Class<? extends T> aClass, List<T> result) {
    if (aClass.isInstance(element)) result.add((T)element);
    for (PsiElement child : element.getChildren()) collect(child, aClass, result);
  }
  @SuppressWarnings("unchecked")
}
