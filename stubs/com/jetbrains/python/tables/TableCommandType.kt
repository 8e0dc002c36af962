// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.tables

enum class TableCommandType { INFO, SLICE, DESCRIBE, IMAGE_START, IMAGE_CHUNK }

data class TableCommandParameters(val start: Int? = null, val end: Int? = null, val format: String? = null)
