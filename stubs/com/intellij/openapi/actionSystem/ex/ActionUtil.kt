// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.util.Key

object ActionUtil {
  @JvmField
  val SHOW_TEXT_IN_TOOLBAR: Key<Boolean> = Key.create("SHOW_TEXT_IN_TOOLBAR")

  @JvmField
  val USE_SMALL_FONT_IN_TOOLBAR: Key<Boolean> = Key.create("USE_SMALL_FONT_IN_TOOLBAR")
}
