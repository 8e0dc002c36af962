/*
 * Reports Jupyter Python usage to FUS: the outcomes of Jupyter package installs and of managed
 * JupyterLab or ipykernel server starts, plus which debug runner provider was chosen. Install and
 * start events share one set of environment fields. collectData fills these from the SDK, the
 * current OS, the duration and the server type, and each log method then appends its own result
 * field. Start events are registered in the connections collector's group rather than in this one,
 * so they are reported under that group.
 */
package com.intellij.jupyter.py.stat

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.jupyter.core.jupyter.connections.fus.JupyterConnectionsCollector
import com.intellij.jupyter.core.jupyter.connections.fus.JupyterStartResult
import com.intellij.jupyter.py.debugger.common.JupyterPyDebugRunnerProvider
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.util.system.OS
import com.jetbrains.python.statistics.EXECUTION_TYPE
import com.jetbrains.python.statistics.INTERPRETER_TYPE
import com.jetbrains.python.statistics.PYTHON_VERSION
import com.jetbrains.python.statistics.getExecutionType
import com.jetbrains.python.statistics.getInterpreterType
import com.jetbrains.python.statistics.getVersion

object JupyterPyFeaturesCollector : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("jupyter.py.features", 9, "FUS", "Features used for Jupyter Python")
  override fun getGroup() = GROUP

  private val SERVER_START_RESULT = EventFields.Enum<JupyterStartResult>("start_result")

  private val OS_TYPE = EventFields.Enum<OS>("OS")

  private val DURATION = EventFields.Long("duration_sec",
                                          "Duration in seconds rounded to 10s")
  private val IS_SUCCESS = EventFields.Boolean("success")

  enum class ManagedServerType {
    JUPYTERLAB,
    IPYKERNEL
  }

  private val SERVER = EventFields.Enum<ManagedServerType>("server")

  /**
   * These fields are common to both vararg events, and collectData produces one pair for each of
   * them.
   */
  private val baseFields = arrayOf(
    OS_TYPE,
    PYTHON_VERSION,
    EXECUTION_TYPE,
    INTERPRETER_TYPE,
    DURATION,
    SERVER,
  )

  private val INSTALL_EVENT = GROUP.registerVarargEvent("jupyter.package.install",
                                                        "Jupyter Package install conditions",
                                                        IS_SUCCESS, *baseFields)


  /**
   * This event is registered on JupyterConnectionsCollector.group, so server starts are logged
   * under that group's id and version, not under jupyter.py.features.
   */
  private val SERVER_START_EVENT = JupyterConnectionsCollector.group.registerVarargEvent("jupyterlab.server.start",
                                                                                         "Jupyterlab/Ipykernel managed server start",
                                                                                         SERVER_START_RESULT, *baseFields)

  private val debugRunnerProviderField = EventFields.Class("debug_runner_provider")

  // Event registration for Jupyter debug runner provider selection
  private val jupyterDebugRunnerSelectedEvent = GROUP.registerEvent(
    "jupyter.debug.runner.selected",
    debugRunnerProviderField,
    "Records the type of debug runner selected for Jupyter notebook debugging (local vs remote)"
  )

  private fun collectData(durationMs: Long, sdk: Sdk?, serverType: ManagedServerType): List<EventPair<*>> {
    // Integer division drops the remainder before scaling, so durations are floored to whole tens
    // of seconds. For example, 25,300 ms gives 25300 / 10000 = 2, then 2 * 10 = 20.
    val durationInTensOfSeconds = durationMs / 10000 * 10
    // When sdk is null, the safe calls turn the execution and interpreter types into null values.
    return listOf(PYTHON_VERSION with sdk.getVersion().toPythonVersion(),
                  EXECUTION_TYPE with sdk?.getExecutionType()?.value,
                  INTERPRETER_TYPE with sdk?.getInterpreterType()?.value,
                  OS_TYPE with OS.CURRENT,
                  DURATION with durationInTensOfSeconds,
                  SERVER with serverType)
  }

  fun logServerStart(sdk: Sdk?, timeInMills: Long, eventType: JupyterStartResult, serverType: ManagedServerType) {
    val data = collectData(timeInMills, sdk, serverType)
    // The start result is the only field added beyond the shared base fields.
    SERVER_START_EVENT.log(data + SERVER_START_RESULT.with(eventType))
  }

  internal fun logPackageInstallResult(isSuccess: Boolean, sdk: Sdk, durationMs: Long, serverType: ManagedServerType) {
    val data = collectData(durationMs, sdk, serverType)
    // The success flag is appended to the shared fields, matching the IS_SUCCESS field registered
    // first on INSTALL_EVENT.
    INSTALL_EVENT.log(data + IS_SUCCESS.with(isSuccess))
  }

  fun logSelectedDebugRunner(selectedProvider: JupyterPyDebugRunnerProvider) {
    // This logs the runtime class of the provider, so each provider implementation is recorded as
    // its own class.
    jupyterDebugRunnerSelectedEvent.log(selectedProvider.javaClass)
  }
}
