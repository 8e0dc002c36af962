// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import java.util.concurrent.CopyOnWriteArrayList

class JupyterWebOutputApi private constructor(val editor: Editor) {
  class FrontEndApi {
    val sent: MutableList<String> = CopyOnWriteArrayList()

    fun send(message: String) {
      sent.add(message)
    }
  }

  val frontEndApi: FrontEndApi = FrontEndApi()

  companion object {
    private val KEY: Key<JupyterWebOutputApi> = Key.create("jupyter.web.output.api")

    fun get(editor: Editor): JupyterWebOutputApi =
      editor.getUserData(KEY) ?: JupyterWebOutputApi(editor).also { editor.putUserData(KEY, it) }
  }
}
