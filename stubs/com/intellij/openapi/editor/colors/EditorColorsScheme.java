// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.colors;
import java.awt.Color;
public interface EditorColorsScheme {
  String getName();
  Color getDefaultBackground();
  Color getColor(ColorKey key);
  void setColor(ColorKey key, Color color);
}
