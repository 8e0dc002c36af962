package com.intellij.jupyter.py.debugger.remote

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XSourcePosition
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.PyStackFrame
import com.jetbrains.python.debugger.PyStackFrameInfo

/**
 * A frame of a thread stopped in the kernel's debug adapter. Its variables are the frame's DAP scopes,
 * loaded through the frame accessor (the DAP debug process), which changes variables only in these
 * frames.
 */
class JupyterRemotePyStackFrame(project: Project,
                                frameAccessor: PyFrameAccessor,
                                frameInfo: PyStackFrameInfo,
                                sourcePosition: XSourcePosition?)
  : PyStackFrame(project, frameAccessor, frameInfo, sourcePosition)
