// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils

import com.intellij.openapi.application.EDT
import kotlinx.coroutines.*

object JupyterCoroutine {
  object Utils { val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default) }
}
fun launchBackground(block: suspend CoroutineScope.() -> Unit) = JupyterCoroutine.Utils.scope.launch(Dispatchers.Default, block = block)
fun launchEdt(block: suspend CoroutineScope.() -> Unit) = JupyterCoroutine.Utils.scope.launch(Dispatchers.EDT, block = block)
fun String.withStartSlash() = if (startsWith("/")) this else "/$this"
