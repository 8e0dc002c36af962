// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ui.components.fields
import com.intellij.ui.components.JBTextField
open class ExpandableTextField : JBTextField()
