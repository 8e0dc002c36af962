// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util

data class FileName(val value: String)
