// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.core.remote

/** A path on a Jupyter server: the server's [authority] and the `/`-separated [path] from its root. */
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
    /** [path] on the server [authority]; backslashes become slashes and the leading slash is dropped. */
    fun parse(authority: String, path: String): JupyterRemotePath =
      JupyterRemotePath(authority, path.replace('\\', '/').trim('/'))

    /** The root of the server [authority]. */
    fun getAuthority(authority: String): JupyterRemotePath = JupyterRemotePath(authority, "")
  }
}
