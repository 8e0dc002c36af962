// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.jupyter.core.jupyter.preview

import java.net.URI

fun URI.addPathSegment(segment: String): URI {
  val encoded = segment.split('/').filter { it.isNotEmpty() }.joinToString("/") { URI(null, null, it, null).rawPath }
  val trailing = if (segment.endsWith("/") && encoded.isNotEmpty()) "/" else ""
  return URI.create("$scheme://$rawAuthority${(rawPath ?: "").trimEnd('/')}/$encoded$trailing${rawQuery?.let { "?$it" } ?: ""}")
}
