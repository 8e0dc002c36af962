// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.fileEditor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.EditorKind;
import com.intellij.openapi.fileEditor.impl.text.TextEditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.*;
public class FileEditorManager {
  public static final List<String> HOST_PROVIDERS = List.of("com.intellij.jupyter.core.jupyter.editor.JupyterFileEditorProvider");
  private static final Map<Project, FileEditorManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Project myProject;
  private final LinkedHashMap<VirtualFile, List<FileEditor>> myOpen = new LinkedHashMap<>();
  private VirtualFile mySelectedFile;
  public FileEditorManager(Project project) { myProject = project; }
  public static FileEditorManager getInstance(Project project) { return ourInstances.computeIfAbsent(project, FileEditorManager::new); }
  public Project getProject() { return myProject; }
  private List<FileEditorProvider> providers() {
    List<FileEditorProvider> result = new ArrayList<>(FileEditorProvider.EP_FILE_EDITOR_PROVIDER.getExtensionList());
    for (String name : HOST_PROVIDERS) {
      try {
        Class<?> aClass = Class.forName(name, true, FileEditorManager.class.getClassLoader());
        Object instance;
        try {
          instance = aClass.getField("INSTANCE").get(null);
        }
        catch (NoSuchFieldException e) {
          var constructor = aClass.getDeclaredConstructor();
          constructor.setAccessible(true);
          instance = constructor.newInstance();
        }
        if (instance instanceof FileEditorProvider provider) result.add(provider);
      }
      catch (ReflectiveOperationException ignored) {
      }
    }
    return result;
  }
  public FileEditor[] openFile(VirtualFile file, boolean focusEditor) {
    List<FileEditor> editors;
    boolean opened = false;
    synchronized (this) {
      editors = myOpen.get(file);
      if (editors == null) {
        editors = new ArrayList<>();
        for (FileEditorProvider provider : providers()) { if (provider.accept(myProject, file)) editors.add(provider.createEditor(myProject, file)); }
        if (editors.isEmpty()) {
          Document document = FileDocumentManager.getInstance().getDocument(file);
          if (document != null) {
            Editor editor = EditorFactory.getInstance().createEditor(document, myProject, EditorKind.MAIN_EDITOR);
            editors.add(new TextEditorImpl(myProject, file, editor));
          }
        }
        myOpen.put(file, editors);
        opened = true;
      }
    }
    if (opened) { myProject.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileOpened(this, file); }
    if (focusEditor || mySelectedFile == null) select(file);
    return editors.toArray(new FileEditor[0]);
  }
  public List<FileEditor> openFile(VirtualFile file) { return Arrays.asList(openFile(file, true)); }
  private void select(VirtualFile file) {
    VirtualFile oldFile = mySelectedFile;
    if (Objects.equals(oldFile, file)) return;
    FileEditor oldEditor = oldFile == null ? null : first(oldFile);
    mySelectedFile = file;
    FileEditorManagerEvent event = new FileEditorManagerEvent(this, oldFile, oldEditor, file, file == null ? null : first(file));
    myProject.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).selectionChanged(event);
  }
  private synchronized FileEditor first(VirtualFile file) {
    List<FileEditor> editors = myOpen.get(file);
    return editors == null || editors.isEmpty() ? null : editors.get(0);
  }
  public void closeFile(VirtualFile file) {
    List<FileEditor> editors;
    synchronized (this) { editors = myOpen.remove(file); }
    if (editors == null) return;
    if (Objects.equals(mySelectedFile, file)) {
      VirtualFile next;
      synchronized (this) { next = myOpen.isEmpty() ? null : myOpen.keySet().iterator().next(); }
      select(next);
    }
    for (FileEditor editor : editors) Disposer.dispose(editor);
    myProject.getMessageBus().syncPublisher(FileEditorManagerListener.FILE_EDITOR_MANAGER).fileClosed(this, file);
  }
  public VirtualFile[] getSelectedFiles() {
    VirtualFile file = mySelectedFile;
    return file == null ? new VirtualFile[0] : new VirtualFile[]{file};
  }
  public synchronized FileEditor[] getAllEditors(VirtualFile file) {
    List<FileEditor> editors = myOpen.get(file);
    return editors == null ? new FileEditor[0] : editors.toArray(new FileEditor[0]);
  }
  public FileEditor[] getEditors(VirtualFile file) { return getAllEditors(file); }
  public synchronized FileEditor[] getAllEditors() {
    List<FileEditor> result = new ArrayList<>();
    for (List<FileEditor> editors : myOpen.values()) result.addAll(editors);
    return result.toArray(new FileEditor[0]);
  }
  public FileEditor getSelectedEditor() {
    VirtualFile file = mySelectedFile;
    return file == null ? null : first(file);
  }
  public FileEditor getFocusedEditor() { return getSelectedEditor(); }
}
