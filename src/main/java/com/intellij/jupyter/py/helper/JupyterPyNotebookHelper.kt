package com.intellij.jupyter.py.helper

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.jupyter.helper.JupyterHelper
import com.intellij.jupyter.core.jupyter.nbformat.JupyterNotebook
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.PythonSdkUtil
import org.jetbrains.annotations.NonNls

/**
 * Compared with the lower-cased kernel language, so any casing of the name matches.
 */
@NonNls
private const val PYTHON_LANGUAGE = "python"

/**
 * Also compared with the lower-cased language. Only this exact name marks a Kotlin notebook; a
 * missing language never does.
 */
@NonNls
private const val KOTLIN_LANGUAGE = "kotlin"

/**
 * The notebook's kernel language (its language info, else its kernel spec), lower-cased; null when the
 * notebook names none yet.
 */
private val JupyterNotebook.kernelLanguage: String?
  get() = language?.lowercase()

/**
 * A notebook that names no kernel language yet counts as a Python one: its kernel is started by this
 * plug-in's Python kernel support.
 */
val JupyterNotebook.isPyNotebook: Boolean
  get() = kernelLanguage.let { it == null || it == PYTHON_LANGUAGE }

/**
 * A file whose notebook is not loaded is not taken for a Python notebook.
 */
val BackedNotebookVirtualFile.isPyNotebook: Boolean
  get() = notebookOrNull?.isPyNotebook ?: false

// Renamed for the JVM only: the property's getter above already takes the name isPyNotebook.
@JvmName("isPyNotebookFile")
fun isPyNotebook(file: BackedNotebookVirtualFile): Boolean = file.isPyNotebook

/**
 * The notebook file of the context: the context's file when it is a notebook, else the notebook of the
 * context's editor, else null.
 */
private val DataContext.contextNotebookFile: BackedNotebookVirtualFile?
  get() = CommonDataKeys.VIRTUAL_FILE.getData(this)?.let { BackedNotebookVirtualFile.takeIfBacked(it) }
          ?: CommonDataKeys.EDITOR.getData(this)?.let { JupyterHelper.notebookFileOf(it) }

/**
 * True only when the context's notebook names Kotlin as its kernel language.
 */
val DataContext.isKotlinNotebook: Boolean
  get() = contextNotebookFile?.notebookOrNull?.kernelLanguage == KOTLIN_LANGUAGE

/**
 * The module holding the context's notebook file; null without a project or a notebook in the context.
 */
val DataContext.suggestedModule: Module?
  get() {
    // Without a project in the context there are no modules to search, so null is returned.
    val project = CommonDataKeys.PROJECT.getData(this) ?: return null
    // A context with neither a notebook file nor a notebook editor gives null rather than a module
    // of some other file.
    val notebookFile = contextNotebookFile ?: return null
    // Null when the notebook file lies outside every module of the project.
    return ModuleUtilCore.findModuleForFile(notebookFile.file, project)
  }

/**
 * The Python SDK of [suggestedModule]; null when there is no module or it has no Python SDK.
 */
val DataContext.pythonSdk: Sdk?
  get() = suggestedModule?.let { PythonSdkUtil.findPythonSdk(it) }
