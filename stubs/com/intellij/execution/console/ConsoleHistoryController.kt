// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.console

class ConsoleHistoryController(rootType: ConsoleRootType, persistenceId: String, console: LanguageConsoleImpl) {
  private val history = mutableListOf<String>()

  /**
   * Empty here, unlike the IDE version, which loads saved history and installs the navigation
   * actions.
   */
  fun install() {}

  @Synchronized
  fun addToHistory(text: String) {
    history += text
  }

  @Synchronized
  fun getHistory() = history.toList()
}

abstract class ConsoleRootType(consoleTypeId: String, displayName: String)
