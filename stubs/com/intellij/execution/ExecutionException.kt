// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution

open class ExecutionException(message: String?, cause: Throwable? = null) : Exception(message, cause)
