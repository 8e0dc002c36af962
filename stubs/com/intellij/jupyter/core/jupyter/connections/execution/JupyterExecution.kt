// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.execution

sealed class JupyterTaskExecutorResult {
  data object Aborted : JupyterTaskExecutorResult()
  data object FinishedSuccessfully : JupyterTaskExecutorResult()
  data class Failed(val reason: String?) : JupyterTaskExecutorResult()
}
enum class JupyterTaskPriority { NORMAL, HIGH }
data class JupyterOutput(val outputType: String = "stream", val textForCopy: String = "", val data: Map<String, String> = emptyMap())
data class JupyterExecutionOutput(val outputs: List<JupyterOutput>)
