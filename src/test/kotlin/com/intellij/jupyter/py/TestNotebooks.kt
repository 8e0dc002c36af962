package com.intellij.jupyter.py

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.LocalFileSystem
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path

/** Test helpers: a project folder holding a notebook, opened the way the host opens them. */
object TestNotebooks {
  /**
   * Each call opens a new project in its own temporary folder.
   */
  fun project(): Project = ProjectManager.getInstance().openProject(Files.createTempDirectory("nb"))

  /** Each cell is code unless it starts with "md:"; the kernel language is [language]. */
  fun notebook(project: Project, vararg cells: String, name: String = "nb.ipynb", language: String = "python"): BackedNotebookVirtualFile {
    val cellsJson = cells.joinToString(",") { cell ->
      val markdown = cell.startsWith("md:")
      val source = quote(cell.removePrefix("md:"))
      if (markdown) """{"cell_type":"markdown","metadata":{},"source":$source}"""
      else """{"cell_type":"code","execution_count":null,"metadata":{},"outputs":[],"source":$source}"""
    }
    // basePath is the temporary folder the project was opened on.
    val path = Path.of(project.basePath!!).resolve(name)
    Files.writeString(path, """{"cells":[$cellsJson],"metadata":{"kernelspec":{"name":"k","display_name":"k","language":"$language"},
      |"language_info":{"name":"$language"}},"nbformat":4,"nbformat_minor":5}""".trimMargin())
    return BackedNotebookVirtualFile.open(LocalFileSystem.getInstance().findFileByPath(path.toString())!!)
  }

  /** A stand-in kernel session set on the notebook (not announced to listeners). */
  fun session(project: Project, file: BackedNotebookVirtualFile): JupyterNotebookSession =
    JupyterNotebookSession(project, file, JupyterConnectionParameters(URI("http://127.0.0.1:1"))).also {
      // Only set on the manager; the session is not started, so no init cell is sent.
      JupyterExecutionManager.getInstance(project, file).setSession(it)
    }

  /** A session started as the host starts it; returns once the init cell has given the notebook its state manager. */
  fun started(project: Project, file: BackedNotebookVirtualFile): JupyterNotebookSession = session(project, file).also {
    JupyterExecutionManager.getInstance(project, file).startSession(it)
    until { com.intellij.jupyter.py.environment.stores.PythonEnvironmentStateManagersStore.getInstance(project).getEnvironmentStateManager(file) != null }
    Thread.sleep(300)
  }

  /** Waits up to 30 s for [c], then asserts it. */
  fun until(c: () -> Boolean) { val d = System.currentTimeMillis() + 30_000; while (!c() && System.currentTimeMillis() < d) Thread.sleep(20); org.junit.jupiter.api.Assertions.assertTrue(c()) }

  /**
   * Backslashes are escaped first so the escapes added for quotes and newlines aren't doubled. For
   * example, a"b becomes "a\"b".
   */
  private fun quote(text: String) = "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\""
}
