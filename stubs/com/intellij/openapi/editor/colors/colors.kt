// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.colors
import com.intellij.openapi.editor.colors.impl.EditorColorsSchemeImpl
import java.awt.Color
import java.util.concurrent.ConcurrentHashMap
class ColorKey private constructor(val externalName: String, val defaultColor: Color?) {
  override fun toString() = externalName
  companion object {
    private val keys = ConcurrentHashMap<String, ColorKey>()
    @JvmStatic @JvmOverloads fun createColorKey(name: String, defaultColor: Color? = null) = keys.getOrPut(name) { ColorKey(name, defaultColor) }
  }
}
class EditorColorsManager {
  /**
   * The global scheme starts as an empty light scheme named Default, not one loaded from the IDE
   * settings.
   */
  var globalScheme: EditorColorsScheme = EditorColorsSchemeImpl("Default", false)
  companion object {
    private val instance = EditorColorsManager()
    @JvmStatic fun getInstance() = instance
  }
}
