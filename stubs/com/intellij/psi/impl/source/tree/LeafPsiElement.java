// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi.impl.source.tree;
import com.intellij.psi.impl.PsiElementBase;
public class LeafPsiElement extends PsiElementBase {
  public LeafPsiElement(String text, int startOffset) { super(text, startOffset); }
}
