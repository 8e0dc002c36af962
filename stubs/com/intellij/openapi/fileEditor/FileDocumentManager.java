// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.fileEditor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.vfs.VirtualFile;
public abstract class FileDocumentManager {
  public static FileDocumentManager getInstance() { return FileDocumentManagerImpl.getInstance(); }
  public abstract Document getDocument(VirtualFile file);
  public abstract VirtualFile getFile(Document document);
  public abstract void saveAllDocuments();
  public abstract void saveDocument(Document document);
  public abstract boolean isDocumentUnsaved(Document document);
}
