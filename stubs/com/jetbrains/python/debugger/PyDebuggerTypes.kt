// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider
import java.util.concurrent.Executors

class ArrayChunk(val value: PyDebugValue?, val rows: Int, val columns: Int, val format: String?, val type: String?, val data: List<List<String?>>)

class ArrayChunkBuilder {
  /**
   * This builder always gives an empty chunk, with no value, zero rows and columns, and no data.
   */
  fun createArrayChunk() = ArrayChunk(null, 0, 0, null, null, emptyList())
}

interface PyDebugCallback<T> {
  fun ok(value: T?)
  fun error(exception: PyDebuggerException)
}

interface PyDebugProcessWithConsole

interface PyFrameListener

class PyReferrersLoader

class PyDebuggerException(message: String?) : Exception(message)

open class PyDebuggerEditorsProvider : XDebuggerEditorsProvider()

enum class ValuesPolicy { ASYNC }

data class PySourcePosition(val file: String, val line: Int) {
  override fun toString() = "$file:$line"
}

open class PyLocalPositionConverter {
  open fun convertToPython(position: XSourcePosition) = PySourcePosition(position.file.path, position.line + 1)
  open fun convertFromPython(position: PySourcePosition, frameName: String?): XSourcePosition? =
    LocalFileSystem.getInstance().findFileByPath(position.file)?.let { XDebuggerUtil.getInstance().createPosition(it, position.line - 1) }
  fun convertPythonToFrame(filePath: String, line: Int) = PySourcePosition(filePath, line)
}

class PyUserTypeRenderer(
  val toType: String, val expression: String = "", val isDefaultValueFormatter: Boolean = true, val childrenList: List<ChildInfo> = emptyList(),
  val isDefaultChildrenFormatter: Boolean = true, val isShowOnlyListedAttributes: Boolean = false,
) {
  class ChildInfo(val expression: String)
}

class PyDebugValueExecutionService {
  private val executor = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }
  fun submitTask(frameAccessor: PyFrameAccessor, task: () -> Unit) = executor.execute(task)

  companion object {
    fun getInstance(project: Project): PyDebugValueExecutionService = project.service()
  }
}

class PyDebuggerOptionsProvider {
  var isRunDebuggerInServerMode = false

  companion object {
    fun getInstance(project: Project): PyDebuggerOptionsProvider = project.service()
  }
}
