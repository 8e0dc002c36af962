package com.intellij.jupyter.py.debugger

import com.intellij.xdebugger.XSourcePosition

/**
 * The source position of a frame in a notebook editor: the converted position itself, so the frame
 * is shown and navigated to on the notebook line the converter gave.
 */
class JupyterEditorSourcePosition(private val position: XSourcePosition) : XSourcePosition by position {
  override fun toString(): String = "${position.file.name}:${position.line + 1}"
}
