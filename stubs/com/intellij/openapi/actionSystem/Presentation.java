// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.Key;

import javax.swing.Icon;
import java.util.HashMap;
import java.util.Map;

/**
 * Every setter here only stores its field; unlike the IDE's Presentation, no property-change event
 * is fired and there is no way to add a listener.
 */
public final class Presentation implements Cloneable {
  private String myText;
  private String myDescription;
  private Icon myIcon;
  private boolean myEnabled = true;
  private boolean myVisible = true;
  private boolean myPerformGroup;
  private boolean myPopupGroup;
  private Map<Key<?>, Object> myClientProperties = new HashMap<>();

  public Presentation() {
  }

  public String getText() {
    return myText;
  }

  /**
   * The text is stored exactly as given, whereas the IDE's Presentation also parses a mnemonic
   * marker out of it.
   */
  public void setText(String text) {
    myText = text;
  }

  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public boolean isEnabledAndVisible() {
    return myEnabled && myVisible;
  }

  public void setEnabledAndVisible(boolean enabled) {
    myEnabled = enabled;
    myVisible = enabled;
  }

  public boolean isPerformGroup() {
    return myPerformGroup;
  }

  public void setPerformGroup(boolean performGroup) {
    myPerformGroup = performGroup;
  }

  public boolean isPopupGroup() {
    return myPopupGroup;
  }

  public void setPopupGroup(boolean popupGroup) {
    myPopupGroup = popupGroup;
  }

  @SuppressWarnings("unchecked")
  public <T> T getClientProperty(Key<T> key) {
    return (T)myClientProperties.get(key);
  }

  public <T> void putClientProperty(Key<T> key, T value) {
    if (value == null) myClientProperties.remove(key);
    else myClientProperties.put(key, value);
  }

  public Presentation clone() {
    try {
      Presentation copy = (Presentation)super.clone();
      copy.myClientProperties = new HashMap<>(myClientProperties);
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    }
  }
}
