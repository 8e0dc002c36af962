// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.Key;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.HashMap;
import java.util.Map;

/** Stores what an action shows: text, description, icon, enabled/visible flags and client properties. */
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

  public Presentation(@Nullable String text) {
    myText = text;
  }

  public @Nullable String getText() {
    return myText;
  }

  public void setText(@Nullable String text) {
    myText = text;
  }

  public @Nullable String getDescription() {
    return myDescription;
  }

  public void setDescription(@Nullable String description) {
    myDescription = description;
  }

  public @Nullable Icon getIcon() {
    return myIcon;
  }

  public void setIcon(@Nullable Icon icon) {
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
  @Nullable public <T> T getClientProperty(@NotNull Key<T> key) {
    return (T)myClientProperties.get(key);
  }

  public <T> void putClientProperty(@NotNull Key<T> key, @Nullable T value) {
    if (value == null) myClientProperties.remove(key);
    else myClientProperties.put(key, value);
  }

  public @NotNull Presentation clone() {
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
