// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.content;
import com.intellij.ui.content.impl.ContentImpl;
import com.intellij.ui.content.impl.ContentManagerImpl;
import javax.swing.JComponent;
public class ContentFactory {
  private static final ContentFactory ourInstance = new ContentFactory();
  public static ContentFactory getInstance() { return ourInstance; }
  public Content createContent(JComponent component, String displayName, boolean isLockable) { return new ContentImpl(component, displayName, isLockable); }
}
