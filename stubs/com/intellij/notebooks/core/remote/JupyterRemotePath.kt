// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.core.remote

data class JupyterRemotePath(val authority: String, val path: String) {
  fun getParent(): JupyterRemotePath? {
    val trimmed = path.trimEnd('/')
    if (trimmed.isEmpty()) return null
    val index = trimmed.lastIndexOf('/')
    return JupyterRemotePath(authority, if (index <= 0) "" else trimmed.substring(0, index))
  }

  fun resolve(vararg names: String): JupyterRemotePath =
    JupyterRemotePath(authority, (listOf(path.trimEnd('/')) + names).filter { it.isNotEmpty() }.joinToString("/"))

  override fun toString(): String = "$authority:/$path"

  companion object {
    fun parse(authority: String, path: String): JupyterRemotePath =
      JupyterRemotePath(authority, path.replace('\\', '/').trim('/'))

    fun getAuthority(authority: String): JupyterRemotePath = JupyterRemotePath(authority, "")
  }
}
