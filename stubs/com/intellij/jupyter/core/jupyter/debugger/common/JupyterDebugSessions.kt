// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.debugger.common

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.openapi.editor.EditorCustomElementRenderer
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.*
import com.jetbrains.python.debugger.PyDebugValue
import java.util.concurrent.*

class JupyterDebugSessionPath(file: VirtualFile) {
  val originFile = (file as? BackedNotebookVirtualFile)?.originFile ?: file
  override fun equals(other: Any?) = other is JupyterDebugSessionPath && other.originFile == originFile
  override fun hashCode() = originFile.hashCode()
}
class JupyterDebugSessionManager private constructor() {
  private val underDebug = ConcurrentHashMap.newKeySet<JupyterDebugSessionPath>()
  val events = CopyOnWriteArrayList<String>()
  val executorService = Executors.newCachedThreadPool { Thread(it, "Jupyter debug").apply { isDaemon = true } }
  fun debugInSessionStarted(path: JupyterDebugSessionPath) = underDebug.add(path).also { events.add("started ${path.originFile.path}") }
  fun debugInSessionFinished(path: JupyterDebugSessionPath) = underDebug.remove(path).also { events.add("finished ${path.originFile.path}") }
  fun isSessionUnderDebug(path: JupyterDebugSessionPath) = path in underDebug
  companion object {
    private val instances = ConcurrentHashMap<Project, JupyterDebugSessionManager>()
    fun getInstance(project: Project) = instances.computeIfAbsent(project) { JupyterDebugSessionManager() }
  }
}
class JupyterRuntimeInlineValueRenderer(val value: PyDebugValue, val position: XSourcePosition, val session: XDebugSession) : EditorCustomElementRenderer {
  val text get() = "${value.name} = ${value.value}"
  override fun toString() = text
}
