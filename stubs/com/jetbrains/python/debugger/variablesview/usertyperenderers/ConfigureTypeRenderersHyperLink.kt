// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.variablesview.usertyperenderers

import com.intellij.openapi.project.Project
import com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink

class ConfigureTypeRenderersHyperLink(val typeRendererId: String, val project: Project?) : XDebuggerTreeNodeHyperlink("Configure")
