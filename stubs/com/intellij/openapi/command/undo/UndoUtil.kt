// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.command.undo

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.Key

object UndoUtil {
  @JvmField
  val DONT_RECORD_UNDO: Key<Boolean> = Key.create("DONT_RECORD_UNDO")

  @JvmStatic
  fun disableUndoFor(document: Document) {
    document.putUserData(DONT_RECORD_UNDO, true)
  }
}
