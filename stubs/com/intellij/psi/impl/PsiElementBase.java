// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi.impl;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A PSI element built by the caller: it holds its text, its start offset, its language (else its
 * parent's) and the children added to it.
 */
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

  public PsiElementBase(String text, int startOffset) {
    this(text, startOffset, null);
  }

  /** Adds [child] as the last child and makes this its parent; returns the child. */
  public <T extends PsiElement> T addChild(T child) {
    myChildren.add(child);
    if (child instanceof PsiElementBase base) base.myParent = this;
    return child;
  }

  public void setParent(PsiElement parent) {
    myParent = parent;
  }

  @Override public PsiElement getParent() { return myParent; }
  @Override public String getText() { return myText; }
  @Override public TextRange getTextRange() { return new TextRange(myStartOffset, myStartOffset + myText.length()); }
  @Override public PsiElement getFirstChild() { return myChildren.isEmpty() ? null : myChildren.get(0); }
  @Override public PsiElement getLastChild() { return myChildren.isEmpty() ? null : myChildren.get(myChildren.size() - 1); }
  @Override public PsiElement[] getChildren() { return myChildren.toArray(EMPTY_ARRAY); }

  @Override
  public PsiElement getNextSibling() {
    if (!(myParent instanceof PsiElementBase parent)) return null;
    int index = parent.myChildren.indexOf(this);
    return index >= 0 && index + 1 < parent.myChildren.size() ? parent.myChildren.get(index + 1) : null;
  }

  @Override
  public PsiElement getPrevSibling() {
    if (!(myParent instanceof PsiElementBase parent)) return null;
    int index = parent.myChildren.indexOf(this);
    return index > 0 ? parent.myChildren.get(index - 1) : null;
  }

  @Override
  public Language getLanguage() {
    if (myLanguage != null) return myLanguage;
    return myParent == null ? Language.ANY : myParent.getLanguage();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getTextRange() + ")";
  }
}
