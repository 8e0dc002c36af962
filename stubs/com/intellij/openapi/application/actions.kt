// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.application

import com.intellij.openapi.application.impl.ReadWriteCounters
import com.intellij.openapi.util.Computable
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.awt.EventQueue
import kotlin.coroutines.CoroutineContext

private object EdtDispatcher : CoroutineDispatcher() {
  override fun isDispatchNeeded(context: CoroutineContext): Boolean = !EventQueue.isDispatchThread()

  override fun dispatch(context: CoroutineContext, block: Runnable) = EventQueue.invokeLater(block)

  override fun toString(): String = "Dispatchers.EDT"
}

@Suppress("UnusedReceiverParameter")
val Dispatchers.EDT: CoroutineContext get() = EdtDispatcher

fun <T> invokeAndWaitIfNeeded(runnable: () -> T): T {
  if (EventQueue.isDispatchThread()) return runnable()
  var result: Result<T>? = null
  EventQueue.invokeAndWait { result = runCatching(runnable) }
  return result!!.getOrThrow()
}

fun invokeLater(runnable: () -> Unit) = EventQueue.invokeLater(runnable)

fun <T> runReadAction(runnable: () -> T): T = ApplicationManager.getApplication().runReadAction(Computable { runnable() })

fun <T> runWriteAction(runnable: () -> T): T = ApplicationManager.getApplication().runWriteAction(Computable { runnable() })

fun <T> runUndoTransparentWriteAction(runnable: () -> T): T = runWriteAction(runnable)

/**
 * Runs the block at once, only raising a per-thread counter: no lock is taken and nothing cancels
 * it when a write starts, unlike the IDE's readAction.
 */
suspend fun <T> readAction(action: () -> T): T = ReadWriteCounters.read(action)

suspend fun <T> writeAction(action: () -> T): T = withContext(Dispatchers.EDT) { ReadWriteCounters.write(action) }
