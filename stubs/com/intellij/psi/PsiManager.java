// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.psi;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
public class PsiManager {
  private static final Map<Project, PsiManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Project myProject;
  private final Map<VirtualFile, FileViewProvider> myProviders = new ConcurrentHashMap<>();
  public PsiManager(Project project) { myProject = project; }
  public static PsiManager getInstance(Project project) { return ourInstances.computeIfAbsent(project, PsiManager::new); }
  public Project getProject() { return myProject; }
  public FileViewProvider findViewProvider(VirtualFile file) {
    if (file == null) return null;
    return myProviders.computeIfAbsent(file, f -> new SingleRootFileViewProvider(this, f));
  }
  public void setViewProvider(VirtualFile file, FileViewProvider provider) {
    if (provider == null) myProviders.remove(file);
    else myProviders.put(file, provider);
  }
  /**
   * Null until some code adds a tree to the provider, since new providers here hold none; the IDE
   * parses the file on demand.
   */
  public PsiFile findFile(VirtualFile file) {
    FileViewProvider provider = findViewProvider(file);
    if (provider == null) return null;
    return provider.getAllFiles().isEmpty() ? null : provider.getAllFiles().get(0);
  }
}
