/*
 * Exposes the frames of one debugged Python thread to the IDE debugger, wrapping each
 * PyStackFrameInfo in a JupyterRemotePyStackFrame that carries a source position. getTopFrame
 * supplies the first frame and computeStackFrames the rest from a given index; both give nothing
 * when the frame accessor has no project. Each position goes through a converter chosen on every
 * call from the adapter's server config: managed servers use JupyterPositionConverter, configured
 * servers use JupyterRemotePositionConverter, and any other config gives frames without a
 * position.
 */
package com.intellij.jupyter.py.debugger.remote

import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConfiguredServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.py.debugger.JupyterEditorSourcePosition
import com.intellij.jupyter.py.debugger.JupyterPositionConverter
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XStackFrame
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyLocalPositionConverter
import com.jetbrains.python.debugger.PyStackFrameInfo
import com.jetbrains.python.debugger.PyThreadInfo

class JupyterRemoteExecutionStack(private val frameAccessor: PyFrameAccessor,
                                  private val threadInfo: PyThreadInfo,
                                  private val debuggerAdapter: JupyterRemoteDebuggerAdapter) : XExecutionStack(
  threadInfo.name) {

  override fun getTopFrame(): XStackFrame? {
    // Null when the thread reports no frame list or an empty one.
    val topFrameInfo = threadInfo.frames?.firstOrNull() ?: return null
    val project = frameAccessor.project ?: return null
    return JupyterRemotePyStackFrame(project, frameAccessor, topFrameInfo, getSourcePosition(topFrameInfo))
  }

  /**
   * Hands over the frames from firstFrameIndex on, such as all but the top frame already shown, and
   * marks them last.
   */
  override fun computeStackFrames(firstFrameIndex: Int, container: XStackFrameContainer) {
    val project = frameAccessor.project ?: return
    val stackFrames = mutableListOf<XStackFrame>()
    // An index past the end, or a null frame list, still reaches the container as an empty list.
    threadInfo.frames?.drop(firstFrameIndex)?.forEach { frameInfo ->
      stackFrames.add(JupyterRemotePyStackFrame(project, frameAccessor, frameInfo, getSourcePosition(frameInfo)))
    }
    container.addStackFrames(stackFrames, true)
  }

  private fun getSourcePosition(frameInfo: PyStackFrameInfo): XSourcePosition? {
    val positionConverter = getPositionConverter() ?: return null
    // A position the converter cannot map leaves the frame without a location instead of failing.
    val localPosition = positionConverter.convertFromPython(frameInfo.position, frameInfo.name) ?: return null
    return JupyterEditorSourcePosition(localPosition)
  }

  private fun getPositionConverter(): PyLocalPositionConverter? {
    return when (val config = debuggerAdapter.serverConfig) {
      is JupyterManagedServerConfig -> {
        frameAccessor.project?.let { JupyterPositionConverter(it) }
      }
      is JupyterConfiguredServerConfig -> JupyterRemotePositionConverter()
      else -> null
    }
  }
}
