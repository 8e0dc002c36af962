// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.variables

import com.intellij.jupyter.core.jupyter.connections.execution.JupyterOutput

object JupyterDisplayOutputTransformer {
  fun transformOutput(output: JupyterOutput) = if (output.outputType in setOf("display_data", "execute_result")) output.data["text/plain"] ?: output.textForCopy else null
}
