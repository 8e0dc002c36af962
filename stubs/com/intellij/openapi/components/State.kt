// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.components

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class State(
  val name: String,
  val storages: Array<Storage> = [],
)

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class Storage(val value: String = "")

object StoragePathMacros {
  const val WORKSPACE_FILE: String = "\$WORKSPACE_FILE\$"
}
