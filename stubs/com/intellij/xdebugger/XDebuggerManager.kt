// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger

import com.intellij.execution.process.ProcessEvent
import com.intellij.execution.process.ProcessListener
import com.intellij.execution.ui.RunContentDescriptor
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.impl.XDebugSessionImpl
import com.intellij.xdebugger.impl.breakpoints.XBreakpointManagerImpl
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

class XDebuggerManager(private val project: Project) {
  val breakpointManager = XBreakpointManagerImpl(project)
  private val sessions = CopyOnWriteArrayList<XDebugSession>()

  fun getDebugSessions(): Array<XDebugSession> = sessions.toTypedArray()

  /**
   * Opens no tab here; the session is only created and tracked.
   */
  fun startSessionAndShowTab(sessionName: String, contentToReuse: RunContentDescriptor?, starter: XDebugProcessStarter): XDebugSession {
    val session = XDebugSessionImpl(project, sessionName)
    val process = starter.start(session)
    session.init(process)
    sessions += session
    session.addSessionListener(object : XDebugSessionListener {
      override fun sessionStopped() {
        sessions -= session
      }
    })
    breakpointManager.registerBreakpoints(process)
    val handler = process.processHandler
    handler?.addProcessListener(object : ProcessListener {
      override fun processTerminated(event: ProcessEvent) = session.stop()
    })
    process.sessionInitialized()
    if (handler != null && !handler.isStartNotified) handler.startNotify()
    return session
  }

  companion object {
    private val instances = WeakHashMap<Project, XDebuggerManager>()

    @JvmStatic
    fun getInstance(project: Project) = synchronized(instances) { instances.getOrPut(project) { XDebuggerManager(project) } }
  }
}
