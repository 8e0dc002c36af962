// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui
import java.awt.GridLayout
import javax.swing.JComponent
import javax.swing.JPanel
open class OnePixelSplitter @JvmOverloads constructor(
  val isVertical: Boolean = false,
  val proportionKey: String? = null,
  var proportion: Float = 0.5f,
) : JPanel(GridLayout(if (isVertical) 2 else 1, if (isVertical) 1 else 2)) {
  constructor(proportionKey: String?, defaultProportion: Float) : this(false, proportionKey, defaultProportion)
  constructor(vertical: Boolean, proportion: Float) : this(vertical, null, proportion)
  private var dividerControlsShown = false
  private var componentsMinimumSizeHonored = false
  fun isShowDividerControls(): Boolean = dividerControlsShown
  fun isHonorComponentsMinimumSize(): Boolean = componentsMinimumSizeHonored
  var firstComponent: JComponent? = null
    set(value) {
      field = value
      relayout()
    }
  var secondComponent: JComponent? = null
    set(value) {
      field = value
      relayout()
    }
  private fun relayout() {
    removeAll()
    firstComponent?.let { add(it) }
    secondComponent?.let { add(it) }
    revalidate()
  }
  fun setShowDividerControls(value: Boolean) {
    dividerControlsShown = value
  }
  fun setHonorComponentsMinimumSize(value: Boolean) {
    componentsMinimumSizeHonored = value
  }
}
