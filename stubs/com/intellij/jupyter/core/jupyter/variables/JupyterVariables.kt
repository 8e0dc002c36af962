// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.variables

import com.intellij.jupyter.core.jupyter.connections.execution.JupyterOutput

object JupyterDisplayOutputTransformer {
  fun transformOutput(output: JupyterOutput): String? =
    if (output.outputType == "display_data" || output.outputType == "execute_result") output.data["text/plain"] ?: output.textForCopy else null
}
