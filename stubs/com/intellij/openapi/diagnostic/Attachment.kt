// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.diagnostic

class Attachment(val path: String, val content: String)
