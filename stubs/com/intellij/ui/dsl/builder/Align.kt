// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.dsl.builder
interface Align
interface AlignX : Align {
  object RIGHT : AlignX
  object FILL : AlignX
}
interface AlignY : Align {
  object TOP : AlignY
}
data class AlignBoth(val alignX: AlignX, val alignY: AlignY) : Align
operator fun AlignX.plus(align: AlignY): Align = AlignBoth(this, align)
enum class TopGap { NONE, SMALL, MEDIUM }
enum class BottomGap { NONE, SMALL }
enum class RightGap { SMALL }
