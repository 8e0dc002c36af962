// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.process

import com.intellij.openapi.util.Key
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

abstract class ProcessHandler {
  private val listeners = CopyOnWriteArrayList<ProcessListener>()
  private val terminated = CountDownLatch(1)
  @Volatile private var state = RUNNING
  @Volatile var isStartNotified = false
    private set
  val isProcessTerminating get() = state == TERMINATING
  val isProcessTerminated get() = state == TERMINATED

  fun addProcessListener(listener: ProcessListener) {
    listeners += listener
  }

  open fun startNotify() {
    // This only sets the flag, whereas IntelliJ's startNotify also sends startNotified to every
    // listener.
    isStartNotified = true
  }

  fun destroyProcess() {
    if (beginTermination(true)) destroyProcessImpl()
  }

  fun detachProcess() {
    if (beginTermination(false)) detachProcessImpl()
  }

  private fun beginTermination(destroy: Boolean): Boolean {
    synchronized(this) {
      if (state != RUNNING) return false
      state = TERMINATING
    }
    listeners.forEach { it.processWillTerminate(ProcessEvent(), destroy) }
    return true
  }

  protected abstract fun destroyProcessImpl()

  protected abstract fun detachProcessImpl()

  open fun detachIsDefault() = false

  protected fun notifyProcessTerminated(exitCode: Int) {
    synchronized(this) {
      if (state == TERMINATED) return
      state = TERMINATED
    }
    listeners.forEach { it.processTerminated(ProcessEvent(exitCode = exitCode)) }
    terminated.countDown()
  }

  protected fun notifyProcessDetached() = notifyProcessTerminated(0)

  fun notifyTextAvailable(text: String, outputType: Key<*>) {
    listeners.forEach { it.onTextAvailable(ProcessEvent(text), outputType) }
  }

  fun waitFor() = waitFor(Long.MAX_VALUE)

  fun waitFor(timeoutInMilliseconds: Long) = try {
    terminated.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS)
  }
  catch (e: InterruptedException) {
    Thread.currentThread().interrupt()
    false
  }

  private companion object {
    const val RUNNING = 0
    const val TERMINATING = 1
    const val TERMINATED = 2
  }
}

class ProcessEvent(val text: String = "", val exitCode: Int = 0)

interface ProcessListener {
  fun processTerminated(event: ProcessEvent) {}

  fun processWillTerminate(event: ProcessEvent, willBeDestroyed: Boolean) {}

  fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {}
}
