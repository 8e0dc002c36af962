// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import java.util.IdentityHashMap

object Disposer {
  private val children = IdentityHashMap<Disposable, MutableList<Disposable>>()
  private val parents = IdentityHashMap<Disposable, Disposable>()
  private val disposed = java.util.Collections.newSetFromMap(java.util.WeakHashMap<Disposable, Boolean>())

  @JvmStatic
  fun register(parent: Disposable, child: Disposable) {
    synchronized(this) {
      if (parent in disposed) {
        null
      }
      else {
        parents.remove(child)?.let { children[it]?.remove(child) }
        children.getOrPut(parent) { ArrayList() }.add(child)
        parents[child] = parent
        Unit
      }
    } ?: dispose(child)
  }

  @JvmStatic
  fun newDisposable(debugName: String): Disposable = object : Disposable {
    override fun dispose() {}
    override fun toString(): String = debugName
  }

  @JvmStatic
  fun isDisposed(disposable: Disposable): Boolean = synchronized(this) { disposable in disposed }

  @JvmStatic
  fun dispose(disposable: Disposable) {
    val kids = synchronized(this) {
      if (!disposed.add(disposable)) return
      parents.remove(disposable)?.let { children[it]?.remove(disposable) }
      children.remove(disposable)?.toList().orEmpty()
    }
    for (child in kids.asReversed()) dispose(child)
    disposable.dispose()
  }
}
