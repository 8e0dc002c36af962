// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.components
import javax.swing.JCheckBox
open class JBCheckBox @JvmOverloads constructor(text: String? = null, selected: Boolean = false) : JCheckBox(text, selected)
