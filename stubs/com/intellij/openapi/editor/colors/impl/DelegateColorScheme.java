// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.colors.impl;

import com.intellij.openapi.editor.colors.ColorKey;
import com.intellij.openapi.editor.colors.EditorColorsScheme;

import java.awt.Color;

public class DelegateColorScheme implements EditorColorsScheme {
  private EditorColorsScheme myDelegate;

  public DelegateColorScheme(EditorColorsScheme delegate) {
    myDelegate = delegate;
  }

  public EditorColorsScheme getDelegate() {
    return myDelegate;
  }

  public void setDelegate(EditorColorsScheme delegate) {
    myDelegate = delegate;
  }

  @Override
  public String getName() {
    return myDelegate.getName();
  }

  @Override
  public Color getDefaultBackground() {
    return myDelegate.getDefaultBackground();
  }

  @Override
  public Color getDefaultForeground() {
    return myDelegate.getDefaultForeground();
  }

  @Override
  public Color getColor(ColorKey key) {
    return myDelegate.getColor(key);
  }

  @Override
  public void setColor(ColorKey key, Color color) {
    myDelegate.setColor(key, color);
  }
}
