// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.sdk

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.module.Module
import com.intellij.openapi.ui.popup.JBPopup
import java.awt.Component
import java.util.concurrent.CopyOnWriteArrayList

class PySdkPopupFactory(val module: Module) {
  fun createPopup(dataContext: DataContext) = SdkPopup(module, dataContext)

  class SdkPopup(val module: Module, val dataContext: DataContext) : JBPopup {
    private var visible = false
    private var disposed = false
    // Showing only marks the popup visible and records it in shownPopups; unlike the IDE popup,
    // nothing is drawn on screen.
    override fun showUnderneathOf(component: Component) = show()
    private fun show() {
      visible = true
      shownPopups.add(this)
    }
    override fun cancel() {
      visible = false
    }
    override fun isVisible() = visible
    override fun isDisposed() = disposed
    override fun dispose() {
      visible = false
      disposed = true
    }
  }

  companion object {
    val shownPopups: MutableList<SdkPopup> = CopyOnWriteArrayList()
  }
}
