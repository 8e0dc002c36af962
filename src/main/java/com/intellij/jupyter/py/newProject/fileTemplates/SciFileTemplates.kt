/*
 * Lists bundled project template files, each loaded as a classpath resource from the fileTemplates
 * package. createFileByTemplate reads the template bytes on the IO dispatcher, then on the EDT,
 * inside one write command, creates the file in the given directory, writes the bytes and, for
 * templates flagged for run configurations, builds a Python script run configuration for it. Of
 * the three templates, only main.py is flagged.
 */
package com.intellij.jupyter.py.newProject.fileTemplates

import com.intellij.openapi.application.EDT
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Computable
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.FileName
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.intellij.util.concurrency.annotations.RequiresWriteLock
import com.jetbrains.python.run.PyRunConfigurationFactory
import com.jetbrains.python.run.PythonRunConfiguration
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * Represents supported file templates
 */
@ApiStatus.Internal
enum class SciFileTemplates(val fileName: FileName, internal val mayBeUsedInRunConfiguration: Boolean) {
  DATASPELL_NOTEBOOK_TEMPLATE(FileName("simple.ipynb"), mayBeUsedInRunConfiguration = false),
  PYCHARM_NOTEBOOK_TEMPLATE(FileName("sample.ipynb"), mayBeUsedInRunConfiguration = false),
  SCI_PYTHON_FILE_TEMPLATE(FileName("main.py"), mayBeUsedInRunConfiguration = true);

  @RequiresBackgroundThread
  fun getData(): ByteArray {
    // The resource path is the fixed package directory plus the file name, e.g. main.py resolves
    // to com/intellij/jupyter/py/newProject/fileTemplates/main.py; a missing resource yields a
    // null stream, and error then throws IllegalStateException.
    return this::class.java.classLoader.getResourceAsStream("com/intellij/jupyter/py/newProject/fileTemplates/${fileName.value}").use {
      it?.readAllBytes() ?: error("No file $fileName: broken installation?")
    }
  }

  /**
   * Creates a file as child of [baseDir] and provides its content from [SciFileTemplates.getData].
   * Automatically creates run configuration if [mayBeUsedInRunConfiguration] is set to `true`
   */
  suspend fun createFileByTemplate(baseDir: VirtualFile, module: Module): Pair<VirtualFile, PythonRunConfiguration?> {
    // 1. read content
    val templateContent = withContext(Dispatchers.IO + CoroutineName("Read data $fileName")) {
      // Reading happens on the IO dispatcher because getData must run off the EDT.
      getData()
    }

    // Assigned inside the write command lambda and read after it returns.
    var runConfiguration: PythonRunConfiguration? = null
    // 2. Create files in writeCommandAction
    return withContext(Dispatchers.EDT + CoroutineName("Create $fileName")) {
      val file = WriteCommandAction.runWriteCommandAction<VirtualFile>(module.project, Computable {
        // createChildData throws an IOException when the child cannot be created, for example if a
        // file with that name already exists.
        val file = baseDir.createChildData(this@SciFileTemplates, fileName.value)
        file.setBinaryContent(templateContent)
        if (mayBeUsedInRunConfiguration) {
          // Runs inside the write command, which satisfies the write-lock and EDT requirements of
          // createRunConfiguration.
          runConfiguration = createRunConfiguration(file, module)
        }
        file
      })
      Pair(file, runConfiguration)
    }
  }

  @RequiresWriteLock
  @RequiresEdt
  private fun createRunConfiguration(
    pyFile: VirtualFile, module: Module?,
  ) = (PyRunConfigurationFactory.getInstance().createPythonScriptRunConfiguration(
    module, pyFile.path,
  ) as PythonRunConfiguration).apply {
    isShowCommandLineAfterwards = true
    // The working directory is the folder that contains the created script.
    workingDirectory = pyFile.parent.path
  }
}
