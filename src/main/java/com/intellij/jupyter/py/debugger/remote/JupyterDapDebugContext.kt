package com.intellij.jupyter.py.debugger.remote

import com.intellij.xdebugger.frame.XExecutionStack
import com.intellij.xdebugger.frame.XSuspendContext
import com.jetbrains.python.debugger.PyThreadInfo

/**
 * The suspension of the kernel's debug adapter on one thread: that thread's frames are the active
 * stack; the other live threads are listed after it, as the adapter reports them.
 */
class JupyterDapDebugContext(private val debugProcess: JupyterDapDebugProcess,
                             private val threadInfo: PyThreadInfo,
                             private val debuggerAdapter: JupyterRemoteDebuggerAdapter) : XSuspendContext() {
  /**
   * Built once, so both methods hand out the same stack object for the active thread.
   */
  private val activeStack = JupyterRemoteExecutionStack(debugProcess, threadInfo, debuggerAdapter)

  override fun getActiveExecutionStack(): JupyterRemoteExecutionStack = activeStack

  override fun getExecutionStacks(): Array<XExecutionStack> {
    // The threads are asked for on each call; the stopped thread is filtered out so it is not
    // listed twice.
    val otherStacks = debugProcess.getThreads()
      .filter { it.id != threadInfo.id }
      .map { JupyterRemoteExecutionStack(debugProcess, it, debuggerAdapter) }
    // The active stack always comes first.
    return arrayOf<XExecutionStack>(activeStack) + otherStacks
  }
}
