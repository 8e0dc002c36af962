/*
 * Suggests a Python variable name for a data file. The file name becomes the base, and a numeric
 * suffix is added until the name is not among those already used in the notebook. Identifier
 * checks are delegated to the Python language's names validator.
 */
package com.intellij.jupyter.py.editor

import com.intellij.jupyter.core.editor.handlers.DataframeVariableNameSuggester
import com.intellij.jupyter.core.editor.handlers.NotebookVariableNameExtractor
import com.intellij.jupyter.core.jupyter.nbformat.JupyterNotebook
import com.intellij.lang.LanguageNamesValidation
import com.intellij.lang.refactoring.NamesValidator
import com.intellij.openapi.project.Project
import com.jetbrains.python.PythonLanguage

object JupyterDataInputUniqueNameSuggester : DataframeVariableNameSuggester {
  /**
   * Matches any whitespace character or a hyphen, each replaced by one underscore.
   */
  private val DELIMITERS_REGEX = Regex("[\\s-]")

  private val namesValidator: NamesValidator = LanguageNamesValidation.INSTANCE.forLanguage(PythonLanguage.getInstance())

  override fun isValidIdentifier(name: String, project: Project?): Boolean {
    return namesValidator.isIdentifier(name, project)
  }

  override fun suggestVariableName(fileNameWithoutExtension: String, notebook: JupyterNotebook?): String {
    // For example, "my data-set" becomes "my_data_set".
    val baseName = fileNameWithoutExtension.replace(DELIMITERS_REGEX, "_")
    val notebookAllIdentifiers = NotebookVariableNameExtractor.getExistingNames(notebook)
    return firstMissingTrailingNumberName(baseName, notebookAllIdentifiers)
  }

  // Tries baseName, baseName_1, baseName_2, ... and returns the first one not yet taken
  private fun firstMissingTrailingNumberName(baseName: String, names: Set<String>): String {
    // Index 0 yields the bare base name; if df and df_1 are taken, this returns df_2.
    return generateSequence(0) { it + 1 }
      .map { baseName + (if (it >= 1) "_$it" else "") }
      .first { it !in names }
  }
}
