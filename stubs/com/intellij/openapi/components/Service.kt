// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.components

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Service(vararg val value: Level = [Level.APP]) {
  enum class Level { APP, PROJECT }
}
