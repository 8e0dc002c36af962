// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.frame

abstract class XValueContainer {
  open fun computeChildren(node: XCompositeNode) = node.addChildren(XValueChildrenList(), true)
}

abstract class XValue : XValueContainer()

abstract class XValueGroup(val name: String) : XValueContainer()

fun interface XCompositeNode {
  fun addChildren(children: XValueChildrenList, last: Boolean)
}

class XValueChildrenList(initialCapacity: Int = 0) {
  private val names = ArrayList<String>(initialCapacity)
  private val values = ArrayList<XValue>(initialCapacity)
  val topGroups = mutableListOf<XValueGroup>()

  fun add(name: String, value: XValue) {
    names += name
    values += value
  }

  fun add(value: XNamedValue) = add(value.name, value)

  fun addTopGroup(group: XValueGroup) {
    topGroups += group
  }

  fun size() = values.size

  fun getName(i: Int) = names[i]

  fun getValue(i: Int) = values[i]
}

abstract class XDebuggerTreeNodeHyperlink(linkText: String)
