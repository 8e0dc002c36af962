/*
 * Decides whether a notebook should run on a managed JupyterLab server and, if so, builds a
 * checked session for it. checkIsSupported accepts only managed server configs whose execution
 * mode is JUPYTERLAB or AUTO. buildSession first waits for the managed server's connection
 * parameters. Then, under a cancellable background progress, it makes up to three attempts to
 * create a session and confirm that it answers a kernel info request. Each retry waits longer and
 * allows a longer verification timeout, and if every attempt fails, the last recorded error is
 * thrown.
 */
package com.intellij.jupyter.py.connections.managed

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.connections.execution.core.sendKernelInfoRequestAndWaitReply
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterPythonExecutionMode
import com.intellij.jupyter.execution.kernel.SESSION_VERIFY_TIMEOUT
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.withBackgroundProgress

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

import kotlinx.coroutines.delay

internal class ManagedJupyterlabNotebookSessionFactory : JupyterlabNotebookSessionFactory() {
  override suspend fun checkIsSupported(file: BackedNotebookVirtualFile, project: Project): Boolean {
    val connectionSettings = JupyterConnectionSettingsManager.getInstance().getConfigForVirtualFileOrDefault(file, project)
    if (connectionSettings !is JupyterManagedServerConfig) {
      return false
    }
    // The when is used as an expression over the mode enum, so it must be exhaustive, and any new
    // mode needs a decision here.
    return when (connectionSettings.pythonExecutionMode) {
      JupyterPythonExecutionMode.JUPYTERLAB -> true
      JupyterPythonExecutionMode.AUTO -> true
      JupyterPythonExecutionMode.IPYKERNEL -> false
    }
  }

  override suspend fun buildSession(project: Project, file: BackedNotebookVirtualFile): JupyterNotebookSession {
    thisLogger().debug("Building JupyterLab session for file ${file.file.path}")
    val connParams = getConnectionParameters(project, file)
    return createSessionWithSeveralTries(project, file, connParams)
  }

  private suspend fun getConnectionParameters(project: Project, file: BackedNotebookVirtualFile): JupyterConnectionParameters {
    val server = PyManagedJupyterServerRunner.getOrStartServer(project, file)
    // If the wait fails with an ExecutionException, its cause is rethrown so callers see the
    // underlying failure. Without a cause, the wrapper itself is rethrown.
    return try {
      server.connectionDeferred.await()
    }
    catch (e: ExecutionException) {
      throw (e.cause ?: e)
    }

  }

  private suspend fun createSessionWithSeveralTries(
    project: Project,
    file: BackedNotebookVirtualFile,
    connParams: JupyterConnectionParameters,
  ): JupyterNotebookSession = withBackgroundProgress(project, JupyterBundle.message("kernel.start.progress.title"), true) {
    // Attempts are indexed 0, 1 and 2, and that index drives both the retry delay and the
    // verification timeout.
    val verificationAttemptsCount = 3
    var lastError: Throwable? = null

    repeat(verificationAttemptsCount) { attempt ->
      thisLogger().debug("Trying to create session for file ${file.file.path} with attempt ${attempt + 1}/$verificationAttemptsCount")
      // The first attempt starts at once. Attempt 1 waits 1000 ms and attempt 2 waits 2000 ms.
      if (attempt > 0) {
        delayBeforeRetry(attempt, file)
      }
      val createdSession =
        try {
          createSessionForParams(project, file, connParams)
        }
        catch (t: Throwable) {
          lastError = t
          thisLogger().warn("Cannot create session for file ${file.file.path} with attempt ${attempt + 1}/$verificationAttemptsCount", t)
          // return@repeat acts like continue: it keeps the error and moves on to the next attempt.
          return@repeat
        }
      try {
        // If a created session fails verification, the next attempt creates a new session rather
        // than checking this one again.
        verifySession(createdSession, attempt, verificationAttemptsCount, file)
      }
      catch (t: Throwable) {
        lastError = t
        thisLogger().warn("Cannot verify session for file ${file.file.path} with attempt ${attempt + 1}/$verificationAttemptsCount", t)
        return@repeat
      }
      thisLogger().debug("Session created and verified successfully for file ${file.file.path}")
      // This non-local return leaves both the loop and the progress block on the first verified
      // session.
      return@withBackgroundProgress createdSession
    }

    // Every attempt that does not return sets lastError, so the fallback exception is only reached
    // if the attempt count is zero.
    throw lastError ?: IllegalStateException("Failed to create session after $verificationAttemptsCount attempts")
  }

  private suspend fun verifySession(
    session: JupyterNotebookSession,
    attempt: Int,
    totalAttempts: Int,
    file: BackedNotebookVirtualFile,
  ) {
    // The timeout grows linearly with the attempt: attempt 0 uses SESSION_VERIFY_TIMEOUT and
    // attempt 2 uses three times that value.
    val timeout = SESSION_VERIFY_TIMEOUT * (attempt + 1)
    thisLogger().debug("Verifying kernel info for file ${file.file.path}, attempt ${attempt + 1}/$totalAttempts, timeout = $timeout")
    val result = session.sendKernelInfoRequestAndWaitReply(timeout)
    // A CancellationException is rethrown wrapped in an IllegalStateException, so if it ends up as
    // the final error, the caller sees a timeout failure rather than a cancellation.
    result.onFailure { e ->
      when (e) {
        is CancellationException -> throw IllegalStateException("Kernel verification timed out", e)
        else -> throw e
      }
    }
    // This point is reached only on success, because onFailure always throws. The reply is stored
    // on the session as its kernel info.
    if (result.isSuccess) {
      session.kernelInfo = result.getOrThrow()
      thisLogger().debug("Kernel info verified successfully for file ${file.file.path} on attempt ${attempt + 1}")
    }
  }

  private suspend fun delayBeforeRetry(attempt: Int, file: BackedNotebookVirtualFile) {
    val delayMs = 1000L * attempt
    thisLogger().debug("Waiting ${delayMs}ms before retry attempt ${attempt + 1}, file = ${file.file.path}")
    delay(delayMs)
  }
}
