// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

open class PySourcePosition(val file: String, val line: Int) {
  override fun equals(other: Any?): Boolean = other is PySourcePosition && other.file == file && other.line == line

  override fun hashCode(): Int = file.hashCode() * 31 + line

  override fun toString(): String = "$file:$line"
}
