// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.tables

data class TableCommandParameters(val start: Int? = null, val end: Int? = null, val format: String? = null)
