/*
 * Edits one managed Jupyter server config: each editable value lives in an observable property
 * that the lazily built DSL panel binds to. The execution mode is edited as an auto checkbox plus
 * a manual choice, and the init listeners fold these into the single executionMode value. reset
 * copies savedSettings into the properties. getSettingsFromUI builds a new config from them, which
 * isPanelModified compares against savedSettings and saveSettings stores and hands to
 * JupyterConnectionSettingsManager.
 */
package com.intellij.jupyter.py.connections.configurable

import com.intellij.execution.ExecutionBundle
import com.intellij.execution.configuration.EnvironmentVariablesTextFieldWithBrowseButton
import com.intellij.icons.AllIcons
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterPythonExecutionMode
import com.intellij.jupyter.core.jupyter.connections.settings.provider.JupyterServerConfigurable
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.observable.util.and
import com.intellij.openapi.observable.util.equalsTo
import com.intellij.openapi.observable.util.not
import com.intellij.openapi.ui.DialogPanel
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.plus
import javax.swing.Icon

internal class JupyterManagedServerConfigurable(override var savedSettings: JupyterManagedServerConfig) :
  JupyterServerConfigurable<JupyterManagedServerConfig>() {

  /**
   * Starts empty and is filled from savedSettings by reset.
   */
  private val name = AtomicProperty("")

  /**
   * The mode that is actually saved; it is derived from isAuto and manualMode by the listeners in
   * init.
   */
  val executionMode = AtomicProperty(savedSettings.pythonExecutionMode)
  private val isAuto = AtomicProperty(savedSettings.pythonExecutionMode == JupyterPythonExecutionMode.AUTO)
  /**
   * Never holds AUTO, so it keeps the last manual choice while auto is ticked. Any saved mode
   * other than IPYKERNEL starts here as JUPYTERLAB.
   */
  private val manualMode = AtomicProperty(
    if (savedSettings.pythonExecutionMode == JupyterPythonExecutionMode.IPYKERNEL) JupyterPythonExecutionMode.IPYKERNEL
    else JupyterPythonExecutionMode.JUPYTERLAB
  )
  /**
   * True only when auto is off and the manual choice matches, which drives the visibility of the
   * mode-specific rows.
   */
  private val isIpKernelMode: ObservableProperty<Boolean> = isAuto.not() and (manualMode equalsTo JupyterPythonExecutionMode.IPYKERNEL)
  private val isJupyterLabMode: ObservableProperty<Boolean> = isAuto.not() and (manualMode equalsTo JupyterPythonExecutionMode.JUPYTERLAB)

  private val argv = AtomicProperty("")
  private val envs = AtomicProperty<Map<String, String>>(emptyMap())
  private val password = AtomicProperty("")

  /**
   * AUTO is left out because it is chosen through the checkbox, not the segmented button.
   */
  val manualEntries: List<JupyterPythonExecutionMode> = JupyterPythonExecutionMode.entries.filter { it != JupyterPythonExecutionMode.AUTO }

  /**
   * For example, with manualMode IPYKERNEL, unticking auto sets executionMode to IPYKERNEL.
   * Changing manualMode while auto is ticked leaves executionMode at AUTO.
   */
  init {
    isAuto.afterChange { isAutoValue ->
      executionMode.set(if (isAutoValue) JupyterPythonExecutionMode.AUTO else manualMode.get())
    }
    manualMode.afterChange { manualModeValue ->
      if (!isAuto.get()) executionMode.set(manualModeValue)
    }
  }

  /**
   * Built once, on first access; the bindings keep the widgets and the properties in step both
   * ways.
   */
  override val formPanel: DialogPanel by lazy {
    standardizeForm(
      panel {
        row {
          label(JupyterBundle.message("Jupyter.managed.server.settings.name")).widthGroup("Label")
          textField().bindText(name).align(AlignX.FILL + AlignY.TOP)
        }.bottomGap(BottomGap.SMALL)

        row {
          // The empty label sits in the shared width group so the checkbox lines up with the
          // fields in other rows.
          label("").widthGroup("Label")
          checkBox(JupyterBundle.message("settings.jupyter.managed.server.auto.checkbox.label"))
            .bindSelected(isAuto)
        }.bottomGap(BottomGap.SMALL)
        row {
          label(" ").widthGroup("Label")
          comment(JupyterBundle.message("Jupyter.managed.server.auto.comment"))
        }.visibleIf(isAuto)

        row {
          label(JupyterBundle.message("Jupyter.managed.server.settings.execution.mode")).widthGroup("Label")
          segmentedButton(manualEntries) { text = it.optionName }.bind(manualMode)
        }.visibleIf(isAuto.not()).bottomGap(BottomGap.SMALL)

        row {
          label(" ").widthGroup("Label")
          comment(JupyterBundle.message("Jupyter.managed.server.ipykernel.comment"))
        }.visibleIf(isIpKernelMode)

        row {
          label(JupyterBundle.message("Jupyter.managed.server.settings.password")).widthGroup("Label")
          // Hidden outside JupyterLab mode, but getSettingsFromUI still reads password, envs and
          // argv, so their values are kept and saved in every mode.
          passwordField().bindText(password).align(AlignX.FILL).comment(JupyterBundle.message("Jupyter.managed.server.settings.password.hint"))
        }.visibleIf(isJupyterLabMode)

        row {
          label(JupyterBundle.message("settings.jupyter.managed.server.environment.variables")).widthGroup("Label")
          cell(createEnvComponent()).align(AlignX.FILL).comment(ExecutionBundle.message("environment.variables.fragment.hint"))
        }.visibleIf(isJupyterLabMode)

        row {
          label(JupyterBundle.message("settings.jupyter.managed.server.command.line.arguments")).widthGroup("Label")
          expandableTextField().bindText(argv).align(AlignX.FILL)
        }.visibleIf(isJupyterLabMode)
      }
    )
  }

  override fun getIcon(): Icon = AllIcons.Nodes.Desktop

  /**
   * A blank name such as "  " falls back to the bundle's placeholder text.
   */
  override fun getDisplayName(): String = name.get().ifBlank {
    JupyterBundle.message("jupyter.server.list.empty.configured.name")
  }

  /**
   * copy keeps any fields of savedSettings that this form does not edit.
   */
  private fun getSettingsFromUI(): JupyterManagedServerConfig = savedSettings.copy(
    name = name.get(),
    pythonExecutionMode = executionMode.get(),
    argv = argv.get(),
    environmentVariables = envs.get(),
    password = password.get()
  )

  override fun saveSettings() {
    // savedSettings is replaced before it is passed on, so isPanelModified reports no change right
    // after a save.
    savedSettings = getSettingsFromUI()
    JupyterConnectionSettingsManager.getInstance().addOrUpdateConfig(savedSettings)
  }

  override fun isPanelModified(): Boolean = savedSettings != getSettingsFromUI()

  override fun reset() {
    super.reset()

    name.set(savedSettings.name)
    argv.set(savedSettings.argv)
    envs.set(savedSettings.environmentVariables)
    password.set(savedSettings.password)

    val savedMode = savedSettings.pythonExecutionMode
    // The listeners fired by the next two sets recompute the same mode. For a saved IPYKERNEL,
    // setting isAuto to false can briefly copy the old manualMode, and then setting manualMode
    // restores IPYKERNEL.
    executionMode.set(savedMode)
    isAuto.set(savedMode == JupyterPythonExecutionMode.AUTO)
    manualMode.set(
      if (savedMode == JupyterPythonExecutionMode.IPYKERNEL) JupyterPythonExecutionMode.IPYKERNEL
      else JupyterPythonExecutionMode.JUPYTERLAB
    )
  }

  /**
   * Syncs envs with the component both ways, because this component is bound by hand rather than
   * through a DSL binding.
   */
  private fun createEnvComponent(): EnvironmentVariablesTextFieldWithBrowseButton {
    val component = EnvironmentVariablesTextFieldWithBrowseButton()

    // Keeps changes made in the component from being pushed back into it.
    var isInvokedFromUI = false

    component.addChangeListener {
      isInvokedFromUI = true
      envs.set(component.envs)
      isInvokedFromUI = false
    }

    // Seeds the component with the current value before the listener is added; later changes to
    // envs, such as those made by reset, are pushed through the listener.
    component.envs = envs.get()
    envs.afterChange {
      if (!isInvokedFromUI) component.envs = it
    }

    return component
  }
}
