// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.wm;
import com.intellij.openapi.extensions.impl.ExtensionEntry;
import com.intellij.openapi.extensions.impl.PluginDescriptors;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.impl.ToolWindowImpl;
import java.util.*;
public class ToolWindowManager {
  private static final Map<Project, ToolWindowManager> ourInstances = Collections.synchronizedMap(new WeakHashMap<>());
  private final Project myProject;
  private final LinkedHashMap<String, ToolWindow> myToolWindows = new LinkedHashMap<>();
  public ToolWindowManager(Project project) { myProject = project; }
  public static ToolWindowManager getInstance(Project project) { return ourInstances.computeIfAbsent(project, ToolWindowManager::new); }
  public synchronized ToolWindow getToolWindow(String id) {
    ToolWindow existing = myToolWindows.get(id);
    if (existing != null) return existing;
    for (ExtensionEntry entry : PluginDescriptors.INSTANCE.extensions("com.intellij.toolWindow")) {
      if (!id.equals(entry.getAttributes().get("id"))) continue;
      ToolWindowImpl toolWindow = new ToolWindowImpl(myProject, id, ToolWindowAnchor.fromText(entry.getAttributes().getOrDefault("anchor", "bottom")),
                                                     !"false".equals(entry.getAttributes().get("canCloseContents")));
      myToolWindows.put(id, toolWindow);
      String factoryClass = entry.getAttributes().get("factoryClass");
      if (factoryClass != null) {
        ToolWindowFactory factory = (ToolWindowFactory)PluginDescriptors.INSTANCE.instantiate(PluginDescriptors.INSTANCE.loadClass(factoryClass), null, null);
        factory.init(toolWindow);
        toolWindow.setAvailable(factory.shouldBeAvailable(myProject));
        factory.createToolWindowContent(myProject, toolWindow);
      }
      return toolWindow;
    }
    return null;
  }
  public synchronized ToolWindow registerToolWindow(String id, boolean canCloseContent, ToolWindowAnchor anchor) {
    ToolWindow existing = myToolWindows.get(id);
    if (existing != null) return existing;
    ToolWindow toolWindow = new ToolWindowImpl(myProject, id, anchor, canCloseContent);
    myToolWindows.put(id, toolWindow);
    return toolWindow;
  }
  public ToolWindow registerToolWindow(String id) { return registerToolWindow(id, true, ToolWindowAnchor.BOTTOM); }
}
