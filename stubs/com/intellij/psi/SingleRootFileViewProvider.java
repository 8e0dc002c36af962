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
public class SingleRootFileViewProvider implements FileViewProvider {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private final LinkedHashMap<Language, PsiFile> myTrees = new LinkedHashMap<>();
  public SingleRootFileViewProvider(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }
  public PsiManager getManager() { return myManager; }
  public VirtualFile getVirtualFile() { return myFile; }
  public Document getDocument() { return myFile == null ? null : FileDocumentManager.getInstance().getDocument(myFile); }
  public synchronized void setPsi(Language language, PsiFile file) {
    if (file == null) myTrees.remove(language);
    else myTrees.put(language, file);
  }
  /**
   * Language of the first tree added, or ANY if none; the IDE takes it from the file type.
   */
  public synchronized Language getBaseLanguage() { return myTrees.isEmpty() ? Language.ANY : myTrees.keySet().iterator().next(); }
  public synchronized PsiFile getPsi(Language target) { return myTrees.get(target); }
  public synchronized List<PsiFile> getAllFiles() { return new ArrayList<>(myTrees.values()); }
}
