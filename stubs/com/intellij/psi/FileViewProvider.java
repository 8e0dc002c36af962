// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;
import java.util.Set;
public interface FileViewProvider {
  PsiManager getManager();
  VirtualFile getVirtualFile();
  Document getDocument();
  Language getBaseLanguage();
  PsiFile getPsi(Language target);
  List<PsiFile> getAllFiles();
}
