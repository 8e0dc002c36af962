// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;
import com.intellij.psi.PsiWhiteSpace;
public class PsiWhiteSpaceImpl extends LeafPsiElement implements PsiWhiteSpace {
  public PsiWhiteSpaceImpl(String text, int startOffset) { super(text, startOffset); }
}
