// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition

open class PyLocalPositionConverter {
  open fun convertToPython(position: XSourcePosition): PySourcePosition =
    PySourcePosition(position.file.path, position.line + 1)

  open fun convertFromPython(position: PySourcePosition, frameName: String?): XSourcePosition? {
    val file = LocalFileSystem.getInstance().findFileByPath(position.file) ?: return null
    return XDebuggerUtil.getInstance().createPosition(file, position.line - 1)
  }

  open fun convertPythonToFrame(filePath: String, line: Int): PySourcePosition = PySourcePosition(filePath, line)
}
