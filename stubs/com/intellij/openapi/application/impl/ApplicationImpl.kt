// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.application.impl

import com.intellij.openapi.application.Application
import com.intellij.openapi.components.impl.ComponentManagerImpl
import com.intellij.openapi.util.Computable
import java.awt.EventQueue

class ApplicationImpl : ComponentManagerImpl(), Application {
  override fun invokeLater(runnable: Runnable) = EventQueue.invokeLater(runnable)

  override fun runReadAction(action: Runnable) = ReadWriteCounters.read { action.run() }

  override fun <T> runReadAction(computation: Computable<T>): T = ReadWriteCounters.read { computation.compute() }

  override fun runWriteAction(action: Runnable) = ReadWriteCounters.write { action.run() }

  override fun <T> runWriteAction(computation: Computable<T>): T = ReadWriteCounters.write { computation.compute() }

  override fun holdsReadLock(): Boolean = ReadWriteCounters.readDepth.get() > 0
}

object ReadWriteCounters {
  val readDepth: ThreadLocal<Int> = ThreadLocal.withInitial { 0 }

  inline fun <T> read(block: () -> T): T {
    readDepth.set(readDepth.get() + 1)
    try {
      return block()
    }
    finally {
      readDepth.set(readDepth.get() - 1)
    }
  }

  /**
   * A write only raises the same read counter, so it takes no lock and excludes no other thread,
   * unlike the IDE's write lock.
   */
  inline fun <T> write(block: () -> T): T = read(block)
}
