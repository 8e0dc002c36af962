// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor.impl
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
object FoldingPopupManager {
  private val DISABLED = Key.create<Boolean>("FoldingPopupManager.disabled")
  fun disableForEditor(editor: Editor) = editor.putUserData(DISABLED, true)
}
