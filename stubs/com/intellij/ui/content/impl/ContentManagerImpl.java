// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.content.impl;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.content.*;
import javax.swing.JComponent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
public class ContentManagerImpl implements ContentManager {
  private final boolean myCanCloseContents;
  private final List<Content> myContents = new CopyOnWriteArrayList<>();
  private final List<ContentManagerListener> myListeners = new CopyOnWriteArrayList<>();
  private Content mySelected;
  public ContentManagerImpl(boolean canCloseContents) { myCanCloseContents = canCloseContents; }
  public void addContent(Content content) { addContent(content, myContents.size()); }
  public void addContent(Content content, int order) {
    if (myContents.contains(content)) return;
    int index = order < 0 || order > myContents.size() ? myContents.size() : order;
    myContents.add(index, content);
    if (content instanceof ContentImpl impl) impl.myManager = this;
    ContentManagerEvent event = new ContentManagerEvent(this, content, index, ContentManagerEvent.ContentOperation.add);
    for (ContentManagerListener listener : myListeners) listener.contentAdded(event);
    if (mySelected == null) setSelectedContent(content);
  }
  public boolean removeContent(Content content, boolean dispose) {
    int index = myContents.indexOf(content);
    if (index < 0) return false;
    myContents.remove(index);
    if (mySelected == content) mySelected = myContents.isEmpty() ? null : myContents.get(Math.max(0, index - 1));
    ContentManagerEvent event = new ContentManagerEvent(this, content, index, ContentManagerEvent.ContentOperation.remove);
    for (ContentManagerListener listener : myListeners) listener.contentRemoved(event);
    if (content instanceof ContentImpl impl) impl.myManager = null;
    if (dispose) Disposer.dispose(content);
    return true;
  }
  public void removeAllContents(boolean dispose) { for (Content content : getContents()) removeContent(content, dispose); }
  public void setSelectedContent(Content content) { setSelectedContent(content, false); }
  public void setSelectedContent(Content content, boolean requestFocus) {
    if (content == null || !myContents.contains(content) || mySelected == content) return;
    mySelected = content;
    ContentManagerEvent event = new ContentManagerEvent(this, content, myContents.indexOf(content));
    for (ContentManagerListener listener : myListeners) listener.selectionChanged(event);
  }
  public Content getSelectedContent() { return mySelected; }
  public Content[] getContents() { return myContents.toArray(new Content[0]); }
  public Content getContent(int index) { return index >= 0 && index < myContents.size() ? myContents.get(index) : null; }
  public Content getContent(JComponent component) {
    for (Content content : myContents) if (content.getComponent() == component) return content;
    return null;
  }
  public ContentFactory getFactory() { return ContentFactory.getInstance(); }
  public void addContentManagerListener(ContentManagerListener listener) { myListeners.add(listener); }
  public void dispose() { removeAllContents(true); }
}
