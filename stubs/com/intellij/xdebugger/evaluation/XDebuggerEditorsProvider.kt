// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.evaluation

abstract class XDebuggerEditorsProvider
