/*
 * Shows the stored Jupyter server configs in a list with each config's settings form on a card
 * beside it, and the card follows the list selection by config id. The forms are built and reset
 * from the stored configs when the dialog is created. They are saved only on OK and only when
 * modified, and they are disposed however the dialog closes. open() fixes the order: show, save,
 * read the selected id, dispose.
 */
package com.intellij.jupyter.py.connections

import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterConfiguredServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.provider.JupyterServerConfigurable
import com.intellij.jupyter.py.connections.configurable.JupyterConfiguredServerConfigurable
import com.intellij.jupyter.py.connections.configurable.JupyterManagedServerConfigurable
import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.Messages
import java.awt.BorderLayout
import java.awt.CardLayout
import java.awt.Dimension
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JSplitPane
import javax.swing.ListCellRenderer
import javax.swing.ListSelectionModel

/**
 * The connection settings dialog: the stored server configs in a list, the selected one's settings
 * form beside it.
 */
object JupyterConnectionSettings {
  private val LOG = Logger.getInstance(JupyterConnectionSettings::class.java)

  /**
   * Opens the dialog with the config [configId] selected (the first config when it is null or
   * unknown). On OK the edited forms are saved and the id of the config selected then is returned;
   * null when the dialog is cancelled.
   */
  fun open(project: Project, configId: String?): String? {
    val configs = JupyterConnectionSettingsManager.getInstance().all
    // With no configs there is nothing to list, so no dialog opens and the caller gets null, as on
    // cancel.
    if (configs.isEmpty()) return null
    val dialog = JupyterConnectionSettingsDialog(project, configs, configId)
    // The finally disposes the forms on cancel, on OK, and when saving throws something other than
    // a ConfigurationException.
    try {
      if (!dialog.showAndGet()) return null
      dialog.saveModified(project)
      // The return value is computed before the finally runs, so the id is read while the list
      // still exists.
      return dialog.selectedConfigId
    }
    finally {
      dialog.disposeForms()
    }
  }

  /**
   * toString returns the form's display name, so anything that shows an entry as text shows the
   * same name as the renderer.
   */
  private class ConfigEntry(val config: JupyterServerConfig, val configurable: JupyterServerConfigurable<*>) {
    override fun toString(): String = configurable.getDisplayName()
  }

  private class JupyterConnectionSettingsDialog(
    project: Project,
    configs: List<JupyterServerConfig>,
    preselectedId: String?,
  ) : DialogWrapper(project) {
    /**
     * The list order is the manager's order, and each form is reset so it starts from its stored
     * config.
     */
    private val entries: List<ConfigEntry> = configs.map { config ->
      val configurable = createConfigurable(config)
      configurable.reset()
      ConfigEntry(config, configurable)
    }

    private val cards = CardLayout()
    /**
     * Cards are named by config id, the key that the selection listener and createCenterPanel use
     * to show one.
     */
    private val formsPanel = JPanel(cards).apply {
      entries.forEach { entry -> add(entry.configurable.formPanel, entry.config.id) }
    }

    private val configList = JList(DefaultListModel<ConfigEntry>().apply { entries.forEach(::addElement) }).apply {
      selectionMode = ListSelectionModel.SINGLE_SELECTION
      cellRenderer = ListCellRenderer<ConfigEntry> { list, value, _, isSelected, _ ->
        JLabel(value.configurable.getDisplayName(), value.configurable.getIcon(), JLabel.LEFT).apply {
          isOpaque = true
          background = if (isSelected) list.selectionBackground else list.background
          foreground = if (isSelected) list.selectionForeground else list.foreground
        }
      }
      // The listener is added before the selection is set below, so the preselection also shows
      // its card.
      addListSelectionListener { selectedValue?.let { cards.show(formsPanel, it.config.id) } }
      // An id that is null or unknown gives -1, which coerceAtLeast turns into 0, the first entry;
      // open() has already ruled out an empty list.
      selectedIndex = entries.indexOfFirst { it.config.id == preselectedId }.coerceAtLeast(0)
    }

    val selectedConfigId: String? get() = configList.selectedValue?.config?.id

    init {
      title = JupyterPyBundle.message("jupyter.connection.settings.title")
      // init() comes last because it calls createCenterPanel, which reads configList, cards and
      // formsPanel.
      init()
    }

    override fun createCenterPanel(): JComponent {
      // Makes the selected config's card the visible one when the panel is built.
      selectedConfigId?.let { cards.show(formsPanel, it) }
      return JSplitPane(JSplitPane.HORIZONTAL_SPLIT, JScrollPane(configList), formsPanel).apply {
        dividerLocation = 200
        preferredSize = Dimension(720, 420)
      }
    }

    /**
     * Saves every form the user changed. A form that cannot be saved (a configured server that does
     * not answer, say) keeps its stored config, and the user is told why.
     */
    fun saveModified(project: Project) {
      // One failing form does not stop the others from being saved; only a ConfigurationException
      // is caught, so any other exception ends the loop.
      for (entry in entries) {
        // Unmodified forms are skipped, so their stored configs are not written again.
        if (!entry.configurable.isModified()) continue
        try {
          entry.configurable.apply()
        }
        catch (e: ConfigurationException) {
          LOG.warn("Cannot save Jupyter server config ${entry.config.name}", e)
          // When the exception has no message, the config's name is shown instead.
          Messages.showErrorDialog(project, e.message ?: entry.config.name, JupyterPyBundle.message("jupyter.connection.settings.save.failed.title"))
        }
      }
    }

    fun disposeForms() {
      // Every form is disposed, modified or not.
      entries.forEach { it.configurable.disposeUIResources() }
    }

    /**
     * The when has no else branch, so these two cases cover every config type.
     */
    private fun createConfigurable(config: JupyterServerConfig): JupyterServerConfigurable<*> = when (config) {
      is JupyterManagedServerConfig -> JupyterManagedServerConfigurable(config)
      is JupyterConfiguredServerConfig -> JupyterConfiguredServerConfigurable(config)
    }
  }
}
