// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.fileEditor.impl;
import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
public class FileDocumentManagerImpl extends FileDocumentManager {
  private static final FileDocumentManagerImpl ourInstance = new FileDocumentManagerImpl();
  private final Map<VirtualFile, Document> myDocuments = new LinkedHashMap<>();
  private final Map<Document, VirtualFile> myFiles = new LinkedHashMap<>();
  private final Map<Document, Long> mySavedStamps = new LinkedHashMap<>();
  public static FileDocumentManagerImpl getInstance() { return ourInstance; }
  private static Path pathOf(VirtualFile file) {
    try {
      Path path = Path.of(file.getPath());
      return Files.isRegularFile(path) ? path : null;
    }
    catch (RuntimeException e) { return null; }
  }
  public synchronized Document getDocument(VirtualFile file) {
    Document document = myDocuments.get(file);
    if (document != null) return document;
    Document notebookDocument = BackedNotebookVirtualFile.Companion.documentOf(file);
    if (notebookDocument != null) {
      myFiles.putIfAbsent(notebookDocument, file);
      return notebookDocument;
    }
    for (Editor editor : EditorFactory.getInstance().getAllEditors()) { if (editor instanceof EditorEx ex && file.equals(ex.getVirtualFile())) return ex.getDocument(); }
    Path path = pathOf(file);
    if (path == null) return null;
    try {
      // Reads any regular file on disk as text with java.nio, whereas the IDE loads through the
      // virtual file and gives no document for binary file types.
      document = new DocumentImpl(Files.readString(path, file.getCharset()));
    }
    catch (IOException e) { return null; }
    myDocuments.put(file, document);
    myFiles.put(document, file);
    mySavedStamps.put(document, document.getModificationStamp());
    return document;
  }
  public synchronized VirtualFile getFile(Document document) { return myFiles.get(document); }
  public synchronized boolean isDocumentUnsaved(Document document) {
    Long stamp = mySavedStamps.get(document);
    return stamp != null && stamp != document.getModificationStamp();
  }
  public synchronized void saveAllDocuments() { for (Document document : myFiles.keySet()) saveDocument(document); }
  public synchronized void saveDocument(Document document) {
    VirtualFile file = myFiles.get(document);
    if (file == null || !isDocumentUnsaved(document)) return;
    Path path = pathOf(file);
    if (path == null) return;
    try {
      // Writes straight to the disk path with java.nio, whereas the IDE saves through the virtual
      // file.
      Files.writeString(path, document.getText(), file.getCharset());
      mySavedStamps.put(document, document.getModificationStamp());
    }
    catch (IOException e) { throw new UncheckedIOException(e); }
  }
}
