// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util.text

object StringUtil {
  @JvmStatic
  fun escapeCharCharacters(s: String): String = buildString {
    // Escapes only newline, carriage return, tab, backslash and single quote here; the IDE's
    // version also escapes \b, \f and unprintable characters.
    for (c in s) {
      when (c) {
        '\n' -> append("\\n")
        '\r' -> append("\\r")
        '\t' -> append("\\t")
        '\\' -> append("\\\\")
        '\'' -> append("\\'")
        else -> append(c)
      }
    }
  }

  @JvmStatic
  fun escapeQuotes(s: String): String = buildString {
    var i = 0
    while (i < s.length) {
      val c = s[i]
      if (c == '\\' && i + 1 < s.length) {
        append(c).append(s[i + 1])
        i += 2
        continue
      }
      if (c == '"') append('\\')
      append(c)
      i++
    }
  }
}
