// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.content;
import com.intellij.openapi.Disposable;
import javax.swing.JComponent;
public interface ContentManager extends Disposable {
  void addContent(Content content);
  void addContent(Content content, int order);
  boolean removeContent(Content content, boolean dispose);
  void setSelectedContent(Content content);
  void setSelectedContent(Content content, boolean requestFocus);
  Content getSelectedContent();
  Content[] getContents();
  Content getContent(int index);
  Content getContent(JComponent component);
  ContentFactory getFactory();
  void addContentManagerListener(ContentManagerListener listener);
}
