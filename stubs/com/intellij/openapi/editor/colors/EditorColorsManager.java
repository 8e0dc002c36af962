// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.colors;
import com.intellij.openapi.editor.colors.impl.EditorColorsSchemeImpl;
public class EditorColorsManager {
  private static final EditorColorsManager ourInstance = new EditorColorsManager();
  private EditorColorsScheme myGlobalScheme = new EditorColorsSchemeImpl("Default", false);
  public static EditorColorsManager getInstance() { return ourInstance; }
  public EditorColorsScheme getGlobalScheme() { return myGlobalScheme; }
  public void setGlobalScheme(EditorColorsScheme scheme) { myGlobalScheme = scheme; }
  public boolean isDarkEditor() { return myGlobalScheme instanceof EditorColorsSchemeImpl impl && impl.isDark(); }
}
