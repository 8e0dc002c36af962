/*
 * Provides the settings page for one user-configured Jupyter server connection. Each form field is
 * bound to an observable property seeded from savedSettings, and getConfigFromUI turns those
 * properties back into a copy of savedSettings for the modified check and for verification. Saving
 * and the test-connection button both go through verifyConnection, which runs under a modal
 * progress, validates the form and then verifies the config. A successful save stores the verified
 * config in the settings manager, while a successful test writes it back into the form. Local
 * server discovery fills the URL, auth type and token.
 */
package com.intellij.jupyter.py.connections.configurable

import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.JupyterRemoteBundle
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterAuthType
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConfiguredServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.provider.JupyterServerConfigurable
import com.intellij.jupyter.core.jupyter.utils.JupyterUrlUtils
import com.intellij.jupyter.py.connections.configurable.ui.JupyterDiscoveredServerChooser
import com.intellij.jupyter.py.connections.configurable.ui.test.TestConnectionPanelWrapper
import com.intellij.jupyter.py.connections.configurable.ui.test.status.TestConnectionError
import com.intellij.jupyter.py.connections.configurable.ui.test.status.TestConnectionStatus
import com.intellij.jupyter.py.connections.configurable.ui.test.status.TestConnectionSuccessful
import com.intellij.jupyter.py.connections.configured.JupyterConfiguredUtil
import com.intellij.jupyter.py.connections.server.discover.DiscoveredServer
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.observable.util.equalsTo
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.ValidationInfo
import com.intellij.openapi.ui.validation.validationErrorFor
import com.intellij.platform.ide.progress.runWithModalProgressBlocking
import com.intellij.ui.components.JBTextField
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.AlignY
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.Cell
import com.intellij.ui.dsl.builder.RightGap
import com.intellij.ui.dsl.builder.TopGap
import com.intellij.ui.dsl.builder.bindSelected
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.panel
import com.intellij.ui.dsl.builder.plus
import com.intellij.ui.dsl.builder.trimmedTextValidation
import com.intellij.util.net.HttpProxyConfigurable
import javax.swing.Icon

/**
 * savedSettings is mutable because a successful save replaces it with the verified config, so
 * later reset, modified checks and icon all follow the last saved state.
 */
internal class JupyterConfiguredServerConfigurable(override var savedSettings: JupyterConfiguredServerConfig) : JupyterServerConfigurable<JupyterConfiguredServerConfig>() {

  /**
   * The first open project, or else the default project, serves as context for the modal progress
   * and the discovery chooser.
   */
  private val project = ProjectManager.getInstance().openProjects.firstOrNull() ?: ProjectManager.getInstance().defaultProject

  val nameProperty = AtomicProperty(savedSettings.name)

  private val urlProperty = AtomicProperty(savedSettings.uri.toASCIIString())

  val authTypeProperty = AtomicProperty(savedSettings.authType)

  private val tokenProperty = AtomicProperty(savedSettings.token)

  private val passwordProperty = AtomicProperty(savedSettings.password)

  private val usernameProperty = AtomicProperty(savedSettings.username)

  private val useSystemProxy = AtomicProperty(savedSettings.useSystemProxy)

  private val reconnectAutomatically = AtomicProperty(savedSettings.reconnectAutomatically)

  /**
   * The icon reads savedSettings, so unsaved form edits do not change it.
   */
  override fun getIcon(): Icon {
    return if (savedSettings.isLocal) AllIcons.Nodes.HomeFolder else AllIcons.Webreferences.Server
  }

  /**
   * The test callback uses verifyAndGetStatus, so a passing test also overwrites the form with the
   * verified config.
   */
  private val testConnectionPanel = TestConnectionPanelWrapper {
    verifyAndGetStatus()
  }

  /**
   * The panel is lazy, so it is built only once, and verifyConnection's call to validateAll builds
   * it if needed.
   */
  override val formPanel by lazy {
    panel {
      row {
        label(JupyterBundle.message("Jupyter.managed.server.settings.name"))
          .widthGroup("Label")
        // The name gets two checks: a non-blank check on input, and a trimmed check against
        // characters that Windows forbids in file names.
        withNonBlankValidator(textField()).bindText(nameProperty).align(AlignX.FILL + AlignY.TOP)
          .trimmedTextValidation(validationErrorFor { validateWindowsFileName(it) })
      }.bottomGap(BottomGap.NONE)
      row {
        link(JupyterRemoteBundle.message("Jupyter.server.settings.discover.local.servers.link")) {
          discoverLocalServerAndSetToUI()
        }.align(AlignX.RIGHT)
      }.topGap(TopGap.SMALL).bottomGap(BottomGap.NONE)
      row {
        label(JupyterBundle.message("jupyter.server.url.label"))
          .widthGroup("Label")
        textField()
          .align(AlignX.FILL + AlignY.TOP)
          .bindText(urlProperty)
          .trimmedTextValidation(validationErrorFor { JupyterUrlUtils.validateUrl(it)?.message })
          .applyToComponent {
            emptyText.text = JupyterBundle.message("jupyter.server.url.prompt")
          }
          .onChanged { jtf ->
            // Take the token over from a URL that carries it as a query parameter
            val regex = Regex("[?&]token=([^&\\s]+)")
            val matchResult = regex.find(jtf.text)
            if (matchResult != null) tokenProperty.set(matchResult.groupValues[1])
          }
          .align(AlignX.FILL)
      }.bottomGap(BottomGap.NONE).topGap(TopGap.NONE)
      row {
        // The empty label shares the "Label" width group, so the comment lines up with the fields
        // above it.
        label("").widthGroup("Label")
        comment(JupyterBundle.message("jupyter.server.url.comment"))
      }
      row {
        label(JupyterBundle.message("Jupyter.managed.server.settings.server.type"))
          .widthGroup("Label")
        // One segment is created for each JupyterAuthType entry, and the selection drives the
        // visibleIf conditions of the rows below.
        segmentedButton(JupyterAuthType.entries) {
          text = it.title
        }.bind(authTypeProperty)
      }

      lateinit var usernameTextField: Cell<JBTextField>
      row {
        label(JupyterBundle.message("Jupyter.managed.server.settings.username"))
          .widthGroup("Label")
        usernameTextField = textField()
          .applyToComponent {
            emptyText.text = JupyterBundle.message("jupyter.server.auth.prompt")
          }
          .bindText(usernameProperty)
          .align(AlignX.FILL + AlignY.TOP)
      }.visibleIf(authTypeProperty.equalsTo(JupyterAuthType.HUB))
      row {
        label(JupyterBundle.message("Jupyter.managed.server.settings.password"))
          .widthGroup("Label")
        passwordField().applyToComponent {
          emptyText.text = JupyterBundle.message("jupyter.server.auth.prompt")
        }.bindText(passwordProperty).align(AlignX.FILL + AlignY.TOP)
      }.visibleIf(authTypeProperty.equalsTo(JupyterAuthType.HUB))
      // This HUB token row and the NOTEBOOK token-or-password row below are both bound to
      // tokenProperty, so switching the auth type keeps the entered value.
      row {
        label(JupyterBundle.message("Jupyter.managed.server.settings.token"))
          .widthGroup("Label")
        textField().applyToComponent {
          emptyText.text = JupyterBundle.message("jupyter.server.auth.prompt")
        }.bindText(tokenProperty)
          .align(AlignX.FILL + AlignY.TOP)
      }.visibleIf(authTypeProperty.equalsTo(JupyterAuthType.HUB))
      row {
        label(JupyterBundle.message("Jupyter.managed.server.settings.tokenOrPassword"))
          .widthGroup("Label")
        textField().applyToComponent {
          emptyText.text = JupyterBundle.message("jupyter.server.auth.prompt")
        }.bindText(tokenProperty)
          .align(AlignX.FILL + AlignY.TOP)
      }.visibleIf(authTypeProperty.equalsTo(JupyterAuthType.NOTEBOOK))
      // For AWS_SAGE_MAKER, no credential rows are shown, only this explanatory comment.
      row {
        label("")
          .widthGroup("Label")
        comment(JupyterBundle.message("jupyter.server.auth.sagemaker.comment"))
      }.visibleIf(authTypeProperty.equalsTo(JupyterAuthType.AWS_SAGE_MAKER))
      row {
        checkBox(JupyterBundle.message("Jupyter.configured.server.settings.use.system.proxy.prefix"))
          .bindSelected(useSystemProxy)
          .gap(RightGap.SMALL)
        link(JupyterBundle.message("Jupyter.configured.server.settings.use.system.proxy.suffix")) {
          // The focus data context is fetched asynchronously. The proxy page is selected only if a
          // Settings object is present and contains HttpProxyConfigurable; otherwise the link does
          // nothing.
          DataManager.getInstance().dataContextFromFocusAsync.then {
            val settings = Settings.KEY.getData(it)
            settings?.let { settings.find(HttpProxyConfigurable::class.java)?.let { settings.select(it) } }
          }
        }
      }
      row {
        checkBox(JupyterBundle.message("Jupyter.configured.server.settings.reconnect.automatically"))
          .bindSelected(reconnectAutomatically)
          .gap(RightGap.SMALL)
      }
      row {
        cell(testConnectionPanel.mainComponent)
          .align(AlignX.FILL)
      }.topGap(TopGap.MEDIUM)
    }.standardizeForm()
  }

  /**
   * The base reset runs first, then every bound property is restored from savedSettings.
   */
  override fun reset() {
    super.reset()
    resetFromConfig(savedSettings)
  }

  /**
   * The comparison uses the config built from the form, so the URL is compared after
   * sanitizeUrlForVerifying has processed it.
   */
  override fun isPanelModified(): Boolean = savedSettings != getConfigFromUI()

  /**
   * Any failure during verification is rethrown as a ConfigurationException with a
   * connection-error title. A null result returns early, leaving savedSettings and the manager
   * untouched.
   */
  override fun saveSettings() {
    savedSettings = try {
      verifyConnection()
    } catch (t: Throwable) {
      throw ConfigurationException(t.message, JupyterRemoteBundle.message("Jupyter.remote.verify.url.connecting.error.title"))
    } ?: return

    JupyterConnectionSettingsManager.getInstance().addOrUpdateConfig(savedSettings)
  }

  /**
   * A blank name falls back to a generic placeholder name in the server list.
   */
  override fun getDisplayName(): String = nameProperty.get().ifBlank { JupyterBundle.message("jupyter.server.list.empty.configured.name") }

  /**
   * Success is reported whenever no exception is thrown, even if verification returned null; in
   * that case the form is left as it was.
   */
  private fun verifyAndGetStatus(): TestConnectionStatus = try {
    verifyConnection()?.let(::resetFromConfig)
    TestConnectionSuccessful()
  } catch (t: Throwable) {
    TestConnectionError(t)
  }

  /**
   * Validation runs before the config is built, so a form with any failing field raises its first
   * message and is never sent for verification.
   */
  private fun verifyConnection(): JupyterConfiguredServerConfig? = runWithModalProgressBlocking(
    project,
    JupyterRemoteBundle.message("Jupyter.remote.verify.url.connecting.progress")) {
    formPanel.validateAll().firstOrNull()?.let {
      throw ConfigurationException(it.message)
    }

    val config = getConfigFromUI()
    JupyterConfiguredUtil.verifyAndGetConfig(config)
  }

  /**
   * Copies every field of the config back into the form, reconnectAutomatically included.
   */
  private fun resetFromConfig(serverConfig: JupyterConfiguredServerConfig) {
    // The properties are bound to the form fields, so setting them updates the visible form and
    // therefore isPanelModified.
    nameProperty.set(serverConfig.name)
    urlProperty.set(serverConfig.uri.toASCIIString())
    authTypeProperty.set(serverConfig.authType)
    tokenProperty.set(serverConfig.token)
    passwordProperty.set(serverConfig.password)
    usernameProperty.set(serverConfig.username)
    useSystemProxy.set(serverConfig.useSystemProxy)
    reconnectAutomatically.set(serverConfig.reconnectAutomatically)
  }

  private fun getConfigFromUI(): JupyterConfiguredServerConfig {
    // The typed URL is passed through sanitizeUrlForVerifying before being stored in the config.
    val uri = JupyterConfiguredUtil.sanitizeUrlForVerifying(urlProperty.get())
    val name = nameProperty.get()
    val token = tokenProperty.get()
    val username = usernameProperty.get()
    val password = passwordProperty.get()
    // Using copy keeps every field of savedSettings that the form does not edit.
    return savedSettings.copy(
      name = name,
      uri = uri,
      authType = authTypeProperty.get(),
      token = token,
      password = password,
      username = username,
      useSystemProxy = useSystemProxy.get(),
      reconnectAutomatically = reconnectAutomatically.get()
    )
  }

  private fun discoverLocalServerAndSetToUI() {
    // A null result from the chooser means nothing was chosen, and the form is left unchanged.
    val chosenServer = JupyterDiscoveredServerChooser.discoverAndChoose(project, disposable) ?: return
    updateByServer(chosenServer)
  }

  /**
   * A discovered server is always treated as NOTEBOOK auth. Its token replaces the current one
   * only when it is non-blank, so a null or blank token keeps what is already entered.
   */
  fun updateByServer(server: DiscoveredServer) {
    urlProperty.set(server.uri.toString())
    authTypeProperty.set(JupyterAuthType.NOTEBOOK)
    server.token?.takeIf { it.isNotBlank() }?.let(tokenProperty::set)
  }

  /**
   * Returns the same cell with the check attached, where null means valid. It is applied only to
   * the name field.
   */
  private fun withNonBlankValidator(cell: Cell<out JBTextField>) = cell.validationOnInput {
    if (it.text.isBlank()) {
      ValidationInfo(JupyterBundle.message("settings.jupyter.should.not.be.empty"))
    }
    else null
  }

  private fun validateWindowsFileName(text: String): String? {
    // The class rejects < > : " / \ | ? and *. For example, "lab:1" fails, while "lab 1" passes.
    val invalidChrRegexInFile = Regex("[<>:\"/\\\\|?*]")
    // Blank text returns the same message as forbidden characters, adding to the separate
    // non-blank check on input.
    if (text.isBlank() || invalidChrRegexInFile.containsMatchIn(text)) {
      return JupyterBundle.message("dialog.message.connection.name.should.not.contain.following.characters")
    }
    return null
  }
}
