// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util.registry

class Registry {
  companion object {
    /**
     * An undefined key gives false here, unlike the IDE's Registry, which throws.
     */
    @JvmStatic
    fun `is`(key: String): Boolean = `is`(key, false)

    @JvmStatic
    fun `is`(key: String, defaultValue: Boolean): Boolean = System.getProperty(key)?.toBoolean() ?: defaultValue
  }
}
