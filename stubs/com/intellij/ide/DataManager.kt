// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ide
import com.intellij.openapi.actionSystem.DataContext
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import java.awt.Component
open class DataManager {
  @Volatile
  var focusDataContext: DataContext = DataContext.EMPTY_CONTEXT
  val dataContextFromFocusAsync: Promise<DataContext> get() = resolvedPromise(focusDataContext)
  fun getDataContext(): DataContext = focusDataContext
  fun getDataContext(component: Component?): DataContext = focusDataContext
  companion object {
    private val instance = DataManager()
    @JvmStatic
    fun getInstance(): DataManager = instance
  }
}
