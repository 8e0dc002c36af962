// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util.io

import java.nio.file.Path

/** The absolute, normalized path with forward slashes. */
fun Path.toCanonicalPath(): String = toAbsolutePath().normalize().toString().replace('\\', '/')
