// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.colors.impl;
import com.intellij.openapi.editor.colors.ColorKey;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import java.awt.Color;
import java.util.concurrent.ConcurrentHashMap;
public class EditorColorsSchemeImpl implements EditorColorsScheme {
  private final String myName;
  private final boolean myDark;
  private final ConcurrentHashMap<ColorKey, Color> myColors = new ConcurrentHashMap<>();
  public EditorColorsSchemeImpl(String name, boolean dark) {
    myName = name;
    myDark = dark;
  }
  public boolean isDark() { return myDark; }
  public String getName() { return myName; }
  /**
   * The background here is a fixed white or dark gray, while the IDE takes it from the scheme's
   * text attributes.
   */
  public Color getDefaultBackground() { return myDark ? Color.DARK_GRAY : Color.WHITE; }
  public Color getColor(ColorKey key) {
    return myColors.getOrDefault(key, key.getDefaultColor());
  }
  public void setColor(ColorKey key, Color color) {
    if (color == null) myColors.remove(key);
    else myColors.put(key, color);
  }
}
