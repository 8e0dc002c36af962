// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.process

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.openapi.util.Key
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

open class OSProcessHandler(private val process: Process, private val commandLine: String, charset: Charset? = null) : ProcessHandler() {
  private val charset = charset ?: Charsets.UTF_8
  private val watching = AtomicBoolean()

  override fun startNotify() {
    super.startNotify()
    startWatching()
  }

  private fun startWatching() {
    if (!watching.compareAndSet(false, true)) return
    val readers = listOf(read(process.inputStream, ProcessOutputTypes.STDOUT), read(process.errorStream, ProcessOutputTypes.STDERR))
    thread(isDaemon = true, name = "process waiter: $commandLine") {
      try {
        val exitCode = process.waitFor()
        readers.forEach { it.join() }
        notifyProcessTerminated(exitCode)
      }
      catch (e: InterruptedException) {
        Thread.currentThread().interrupt()
      }
    }
  }

  private fun read(stream: InputStream, outputType: Key<*>) = thread(isDaemon = true, name = "process reader: $commandLine") {
    try {
      stream.reader(charset).use { reader ->
        val line = StringBuilder()
        while (true) {
          val c = reader.read()
          if (c < 0) break
          line.append(c.toChar())
          if (c == '\n'.code) {
            notifyTextAvailable(line.toString(), outputType)
            line.setLength(0)
          }
        }
        if (line.isNotEmpty()) notifyTextAvailable(line.toString(), outputType)
      }
    }
    catch (e: IOException) {
    }
  }

  override fun destroyProcessImpl() {
    process.destroy()
    startWatching()
  }

  override fun detachProcessImpl() = notifyProcessDetached()
}

/**
 * Adds nothing over OSProcessHandler here, unlike the IDE class, which can also force-kill the
 * process.
 */
class KillableProcessHandler(process: Process, commandLine: String) : OSProcessHandler(process, commandLine)

class CapturingProcessHandler(process: Process, charset: Charset?, commandLine: String) : OSProcessHandler(process, commandLine, charset) {
  private val output = ProcessOutput()

  constructor(commandLine: GeneralCommandLine) : this(commandLine.createProcess(), null, commandLine.commandLineString)

  init {
    addProcessListener(object : ProcessListener {
      override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
        if (outputType == ProcessOutputTypes.STDOUT) output.out.append(event.text)
        else if (outputType == ProcessOutputTypes.STDERR) output.err.append(event.text)
      }

      override fun processTerminated(event: ProcessEvent) {
        output.exitCode = event.exitCode
      }
    })
  }

  @JvmOverloads
  fun runProcess(timeoutInMilliseconds: Int = -1, destroyOnTimeout: Boolean = true): ProcessOutput {
    startNotify()
    if (timeoutInMilliseconds < 0) waitFor()
    else if (!waitFor(timeoutInMilliseconds.toLong())) {
      output.isTimeout = true
      if (destroyOnTimeout) destroyProcess()
    }
    return output
  }
}

class ProcessOutput {
  internal val out = StringBuffer()
  internal val err = StringBuffer()
  val stdout get() = out.toString()
  val stderr get() = err.toString()
  var exitCode = -1
  var isTimeout = false
}

object ProcessOutputTypes {
  @JvmField val STDOUT = Key.create<Any>("stdout")
  @JvmField val STDERR = Key.create<Any>("stderr")
}
