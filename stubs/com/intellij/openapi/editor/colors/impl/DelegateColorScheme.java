// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.colors.impl;
import com.intellij.openapi.editor.colors.ColorKey;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import java.awt.Color;
public class DelegateColorScheme implements EditorColorsScheme {
  private final EditorColorsScheme myDelegate;
  public DelegateColorScheme(EditorColorsScheme delegate) { myDelegate = delegate; }
  public String getName() { return myDelegate.getName(); }
  public Color getDefaultBackground() { return myDelegate.getDefaultBackground(); }
  public Color getColor(ColorKey key) { return myDelegate.getColor(key); }
  public void setColor(ColorKey key, Color color) { myDelegate.setColor(key, color); }
}
