// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.patterns
import com.intellij.util.ProcessingContext
interface ElementPattern<T> {
  fun accepts(o: Any?): Boolean
  /**
   * The context is ignored here.
   */
  fun accepts(o: Any?, context: ProcessingContext): Boolean = accepts(o)
}
