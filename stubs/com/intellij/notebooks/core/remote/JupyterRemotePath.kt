// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.notebooks.core.remote

data class JupyterRemotePath(val authority: String, val path: String) {
  fun getParent() = path.trimEnd('/').takeIf { it.isNotEmpty() }?.let { JupyterRemotePath(authority, it.substringBeforeLast('/', "")) }
  fun resolve(vararg names: String) = JupyterRemotePath(authority, (listOf(path.trimEnd('/')) + names).filter { it.isNotEmpty() }.joinToString("/"))
  override fun toString() = "$authority:/$path"
  companion object {
    fun parse(authority: String, path: String) = JupyterRemotePath(authority, path.replace('\\', '/').trim('/'))
    fun getAuthority(authority: String) = JupyterRemotePath(authority, "")
  }
}
