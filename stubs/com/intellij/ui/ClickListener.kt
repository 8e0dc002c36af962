// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui
import java.awt.Component
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
abstract class ClickListener {
  private val adapters = mutableMapOf<Component, MouseAdapter>()
  abstract fun onClick(event: MouseEvent, clickCount: Int): Boolean
  fun installOn(c: Component) {
    val adapter = object : MouseAdapter() {
      override fun mouseClicked(e: MouseEvent) {
        if (onClick(e, e.clickCount)) e.consume()
      }
    }
    adapters[c] = adapter
    c.addMouseListener(adapter)
  }
  fun uninstall(c: Component) {
    adapters.remove(c)?.let { c.removeMouseListener(it) }
  }
}
