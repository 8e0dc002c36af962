// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python

class PythonLanguage private constructor() : com.intellij.lang.Language("Python") {
  companion object {
    val INSTANCE = PythonLanguage()
    fun getInstance() = INSTANCE
  }
}
