// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi.impl;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import java.util.ArrayList;
import java.util.List;
public class PsiElementBase extends UserDataHolderBase implements PsiElement {
  private final String myText;
  private final int myStartOffset;
  private final Language myLanguage;
  private final List<PsiElement> myChildren = new ArrayList<>();
  private PsiElement myParent;
  public PsiElementBase(String text, int startOffset, Language language) {
    myText = text;
    myStartOffset = startOffset;
    myLanguage = language;
  }
  public PsiElementBase(String text, int startOffset) { this(text, startOffset, null); }
  public <T extends PsiElement> T addChild(T child) {
    myChildren.add(child);
    if (child instanceof PsiElementBase base) base.myParent = this;
    return child;
  }
  public void setParent(PsiElement parent) { myParent = parent; }
  public PsiElement getParent() { return myParent; }
  public String getText() { return myText; }
  public TextRange getTextRange() { return new TextRange(myStartOffset, myStartOffset + myText.length()); }
  public PsiElement getFirstChild() { return myChildren.isEmpty() ? null : myChildren.get(0); }
  public PsiElement[] getChildren() { return myChildren.toArray(EMPTY_ARRAY); }
  public PsiElement getNextSibling() {
    if (!(myParent instanceof PsiElementBase parent)) return null;
    int index = parent.myChildren.indexOf(this);
    return index >= 0 && index + 1 < parent.myChildren.size() ? parent.myChildren.get(index + 1) : null;
  }
  public Language getLanguage() {
    if (myLanguage != null) return myLanguage;
    return myParent == null ? Language.ANY : myParent.getLanguage();
  }
  public String toString() { return getClass().getSimpleName() + "(" + getTextRange() + ")"; }
}
