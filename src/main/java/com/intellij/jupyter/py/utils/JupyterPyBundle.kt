package com.intellij.jupyter.py.utils

import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.NonNls
import java.text.MessageFormat
import java.util.Locale
import java.util.ResourceBundle

/**
 * Messages of the Python part of the notebook plug-in, read from messages/JupyterPyBundle.properties.
 */
object JupyterPyBundle {
  /**
   * Dotted base name of the properties file, as ResourceBundle expects.
   */
  @NonNls
  private const val BUNDLE = "messages.JupyterPyBundle"

  // Loaded on first use with this plug-in's class loader, so the bundle is found next to the classes.
  private val bundle: ResourceBundle by lazy { ResourceBundle.getBundle(BUNDLE, Locale.ROOT, JupyterPyBundle::class.java.classLoader) }

  /**
   * Parameters fill the {0}, {1}, ... placeholders; without parameters the text is returned as written,
   * so a single quote in it needs no doubling.
   */
  @Nls
  fun message(@NonNls key: String, vararg params: Any?): String {
    val pattern = bundle.getString(key)
    // Pattern "Run {0}" with parameter x gives "Run x". MessageFormat treats a single quote as
    // quoting, so only patterns used with parameters need it doubled.
    return if (params.isEmpty()) pattern else MessageFormat.format(pattern, *params)
  }
}
