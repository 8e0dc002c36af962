// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.diagnostic

open class Logger(val name: String) {
  /**
   * Debug output for every logger hangs on one JVM-wide system property rather than on
   * per-category settings as in the IDE.
   */
  open val isDebugEnabled: Boolean get() = java.lang.Boolean.getBoolean("log.debug")

  open fun debug(message: String?) {
    if (isDebugEnabled) write("DEBUG", message, null)
  }

  open fun debug(message: String?, t: Throwable?) {
    if (isDebugEnabled) write("DEBUG", message, t)
  }

  open fun info(message: String?) = write("INFO", message, null)
  open fun info(message: String?, t: Throwable?) = write("INFO", message, t)
  open fun warn(message: String?) = write("WARN", message, null)
  open fun warn(message: String?, t: Throwable?) = write("WARN", message, t)
  open fun warn(t: Throwable) = write("WARN", t.message, t)
  open fun error(message: String?) = write("ERROR", message, null)
  open fun error(message: String?, t: Throwable?) = write("ERROR", message, t)
  open fun error(t: Throwable) = write("ERROR", t.message, t)

  open fun error(message: String?, vararg attachments: Attachment) {
    write("ERROR", message + attachments.joinToString("") { "\n--- ${it.path}:\n${it.content}" }, null)
  }

  open fun error(message: String?, t: Throwable?, vararg attachments: Attachment) {
    write("ERROR", message + attachments.joinToString("") { "\n--- ${it.path}:\n${it.content}" }, t)
  }

  /**
   * All levels go to standard error with the stack trace after the line, not to the IDE's log.
   */
  protected open fun write(level: String, message: String?, t: Throwable?) {
    System.err.println("$level [$name] $message")
    t?.printStackTrace()
  }

  companion object {
    @JvmStatic
    fun getInstance(aClass: Class<*>): Logger = Logger("#" + aClass.name)

    @JvmStatic
    fun getInstance(category: String): Logger = Logger(category)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

inline fun <reified T : Any> T.thisLogger(): Logger = Logger.getInstance(T::class.java)

inline fun Logger.debug(lazyMessage: () -> String) {
  if (isDebugEnabled) debug(lazyMessage())
}

inline fun Logger.debug(e: Throwable?, lazyMessage: () -> String) {
  if (isDebugEnabled) debug(lazyMessage(), e)
}
