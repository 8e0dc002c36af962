// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.colors;
import java.awt.Color;
import java.util.concurrent.ConcurrentHashMap;
public final class ColorKey {
  private static final ConcurrentHashMap<String, ColorKey> ourKeys = new ConcurrentHashMap<>();
  private final String myName;
  private final Color myDefaultColor;
  private ColorKey(String name, Color defaultColor) {
    myName = name;
    myDefaultColor = defaultColor;
  }
  public static ColorKey createColorKey(String externalName) { return createColorKey(externalName, null); }
  public static ColorKey createColorKey(String externalName, Color defaultColor) { return ourKeys.computeIfAbsent(externalName, name -> new ColorKey(name, defaultColor)); }
  public String getExternalName() { return myName; }
  public Color getDefaultColor() { return myDefaultColor; }
  public String toString() { return myName; }
}
