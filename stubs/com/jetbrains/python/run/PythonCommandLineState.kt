// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.run

import com.intellij.execution.ExecutionException
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket

object PythonCommandLineState {
  @JvmStatic
  @Throws(ExecutionException::class)
  fun createServerSocket(): ServerSocket = try {
    ServerSocket(0, 0, InetAddress.getLoopbackAddress())
  }
  catch (e: IOException) {
    throw ExecutionException("Failed to find free socket port", e)
  }
}
