// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key

class JupyterWebOutputApi private constructor() {
  class FrontEndApi
  val frontEndApi = FrontEndApi()
  companion object {
    private val KEY = Key.create<JupyterWebOutputApi>("jupyter.web.output.api")
    fun get(editor: Editor) = editor.getUserData(KEY) ?: JupyterWebOutputApi().also { editor.putUserData(KEY, it) }
  }
}
