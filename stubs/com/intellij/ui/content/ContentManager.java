// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public interface ContentManager extends Disposable {
  void addContent(Content content);

  void addContent(Content content, int order);

  boolean removeContent(Content content, boolean dispose);

  void removeAllContents(boolean dispose);

  void setSelectedContent(Content content);

  void setSelectedContent(Content content, boolean requestFocus);

  Content getSelectedContent();

  Content[] getContents();

  int getContentCount();

  Content getContent(int index);

  Content getContent(JComponent component);

  Content findContent(String displayName);

  int getIndexOfContent(Content content);

  ContentFactory getFactory();

  void addContentManagerListener(ContentManagerListener listener);

  void removeContentManagerListener(ContentManagerListener listener);
}
