// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui
import java.awt.Component
import java.awt.Container
object ListenerUtil {
  @JvmStatic
  fun addClickListener(component: Component, listener: ClickListener) {
    listener.installOn(component)
    if (component is Container) component.components.forEach { addClickListener(it, listener) }
  }
  @JvmStatic
  fun removeClickListener(component: Component, listener: ClickListener) {
    listener.uninstall(component)
    if (component is Container) component.components.forEach { removeClickListener(it, listener) }
  }
}
