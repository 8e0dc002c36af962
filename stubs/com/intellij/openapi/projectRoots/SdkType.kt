// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.projectRoots

interface SdkAdditionalData

interface SdkTypeId {
  val name: String
}

abstract class SdkType(override val name: String) : SdkTypeId {
  override fun toString(): String = name
}
