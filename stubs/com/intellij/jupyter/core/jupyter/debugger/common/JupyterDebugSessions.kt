// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.debugger.common

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.openapi.editor.EditorCustomElementRenderer
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.XSourcePosition
import com.jetbrains.python.debugger.PyDebugValue
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class JupyterDebugSessionPath(file: VirtualFile) {
  val originFile: VirtualFile = (file as? BackedNotebookVirtualFile)?.originFile ?: file

  override fun equals(other: Any?): Boolean = other is JupyterDebugSessionPath && other.originFile == originFile
  override fun hashCode(): Int = originFile.hashCode()
  override fun toString(): String = "JupyterDebugSessionPath(${originFile.path})"
}

class JupyterDebugSessionManager private constructor() {
  private val underDebug = ConcurrentHashMap.newKeySet<JupyterDebugSessionPath>()

  val events: MutableList<String> = CopyOnWriteArrayList()

  val executorService: ExecutorService = Executors.newCachedThreadPool { r -> Thread(r, "Jupyter debug").apply { isDaemon = true } }

  fun debugInSessionStarted(path: JupyterDebugSessionPath) {
    underDebug.add(path)
    events.add("started ${path.originFile.path}")
  }

  fun debugInSessionFinished(path: JupyterDebugSessionPath) {
    underDebug.remove(path)
    events.add("finished ${path.originFile.path}")
  }

  fun isSessionUnderDebug(path: JupyterDebugSessionPath): Boolean = path in underDebug

  companion object {
    private val instances = ConcurrentHashMap<Project, JupyterDebugSessionManager>()

    fun getInstance(project: Project): JupyterDebugSessionManager = instances.computeIfAbsent(project) { JupyterDebugSessionManager() }
  }
}

class JupyterRuntimeInlineValueRenderer(
  val value: PyDebugValue,
  val position: XSourcePosition,
  val session: XDebugSession,
) : EditorCustomElementRenderer {
  val text: String get() = "${value.name} = ${value.value}"

  override fun toString(): String = text
}
