// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.wm;
import com.intellij.openapi.project.Project;
import java.awt.Component;
public class IdeFocusManager {
  private static final IdeFocusManager ourInstance = new IdeFocusManager();
  private volatile Component myFocused;
  public static IdeFocusManager getGlobalInstance() { return ourInstance; }
  public static IdeFocusManager getInstance(Project project) { return ourInstance; }
  public void requestFocus(Component component, boolean forced) { myFocused = component; }
  public Component getFocusOwner() { return myFocused; }
}
