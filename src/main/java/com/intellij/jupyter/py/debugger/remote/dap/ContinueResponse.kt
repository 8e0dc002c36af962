/*
 * Debug Adapter Protocol continue response carrying a body that is never null.
 */
package com.intellij.jupyter.py.debugger.remote.dap

interface ContinueResponse : Response {
  val body: ContinueResponseBody
}
