// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger

class PyUserTypeRenderer(
  val toType: String,
  val expression: String = "",
  val isDefaultValueFormatter: Boolean = true,
  val childrenList: List<ChildInfo> = emptyList(),
  val isDefaultChildrenFormatter: Boolean = true,
  val isShowOnlyListedAttributes: Boolean = false,
) {
  class ChildInfo(val expression: String)
}
