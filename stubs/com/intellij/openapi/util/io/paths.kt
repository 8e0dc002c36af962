// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util.io

import java.nio.file.Path

fun Path.toCanonicalPath(): String = toAbsolutePath().normalize().toString().replace('\\', '/')
