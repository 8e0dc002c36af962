// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The view provider PsiManager keeps for a file: it holds the trees a caller gave it with
 * {@link #setPsi}, one per language; the first one is the base.
 */
public class SingleRootFileViewProvider implements FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final LinkedHashMap<Language, PsiFile> myTrees = new LinkedHashMap<>();

  public SingleRootFileViewProvider(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @Override public PsiManager getManager() { return myManager; }
  @Override public VirtualFile getVirtualFile() { return myFile; }

  @Override
  public Document getDocument() {
    return myFile == null ? null : FileDocumentManager.getInstance().getDocument(myFile);
  }

  /** Puts the tree the caller built for [language] (null removes it). */
  public synchronized void setPsi(Language language, PsiFile file) {
    if (file == null) myTrees.remove(language);
    else myTrees.put(language, file);
  }

  @Override
  public synchronized Language getBaseLanguage() {
    return myTrees.isEmpty() ? Language.ANY : myTrees.keySet().iterator().next();
  }

  @Override
  public synchronized Set<Language> getLanguages() {
    return new LinkedHashSet<>(myTrees.keySet());
  }

  @Override
  public synchronized PsiFile getPsi(Language target) {
    return myTrees.get(target);
  }

  @Override
  public synchronized List<PsiFile> getAllFiles() {
    return new ArrayList<>(myTrees.values());
  }
}
