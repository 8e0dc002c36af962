// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ide
import com.intellij.openapi.actionSystem.DataContext
import org.jetbrains.concurrency.resolvedPromise
import java.awt.Component
class DataManager {
  @Volatile var focusDataContext: DataContext = DataContext.EMPTY_CONTEXT
  val dataContextFromFocusAsync get() = resolvedPromise(focusDataContext)
  /**
   * Ignores the component and returns the focus context.
   */
  fun getDataContext(component: Component?) = focusDataContext
  companion object {
    private val instance = DataManager()
    @JvmStatic fun getInstance() = instance
  }
}
