// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util.ui

open class StatusText {
  var text: String = ""
}
