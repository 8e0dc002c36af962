// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.run

import com.intellij.execution.filters.Filter
import com.intellij.openapi.project.Project

class PythonTracebackFilter(val project: Project) : Filter
