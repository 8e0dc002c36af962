// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

class ArrayChunk(
  val value: PyDebugValue?,
  val rows: Int,
  val columns: Int,
  val format: String?,
  val type: String?,
  val data: List<List<String?>>,
)

class ArrayChunkBuilder {
  var value: PyDebugValue? = null
  var rows: Int = 0
  var columns: Int = 0
  var format: String? = null
  var type: String? = null
  var data: List<List<String?>> = emptyList()

  fun createArrayChunk(): ArrayChunk = ArrayChunk(value, rows, columns, format, type, data)
}
