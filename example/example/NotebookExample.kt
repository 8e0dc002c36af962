package example

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.JupyterExecutionManager
import com.intellij.jupyter.core.jupyter.connections.settings.JupyterConnectionSettingsManager
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterManagedServerConfig
import com.intellij.jupyter.core.jupyter.connections.settings.config.JupyterPythonExecutionMode
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Path
import kotlin.system.exitProcess

/**
 * Does the host's part for one notebook: opens the project folder (module SDK from -Dpython.sdk), opens the
 * notebook, starts its kernel through the registered kernel factory, announces the session to the registered
 * execution listeners, prints the code cells the plug-in sent to the kernel, stops the kernel.
 * Usage: <project folder> <notebook.ipynb>
 */
fun main(args: Array<String>) {
  // A relative notebook path in args[1] is resolved against the folder; an absolute one is used as
  // it is. Fewer than two arguments throws before anything opens.
  val folder = Path.of(args[0]).toAbsolutePath()
  val project = ProjectManager.getInstance().openProject(folder)
  val notebook = LocalFileSystem.getInstance().findFileByPath(folder.resolve(args[1]).toString())
                 ?: error("No notebook ${args[1]} in $folder")
  FileEditorManager.getInstance(project).openFile(notebook, true)

  // Debian ships no JupyterLab: the default managed server runs a plain IPython kernel.
  val settings = JupyterConnectionSettingsManager.getInstance()
  // The cast throws when the default config is not a managed server. The changed copy is stored
  // before the session below is created, because creating the session is what starts the kernel.
  val default = settings.defaultConfig as JupyterManagedServerConfig
  settings.addOrUpdateConfig(default.copy(pythonExecutionMode = JupyterPythonExecutionMode.IPYKERNEL))

  val manager = JupyterExecutionManager.getInstance(project, BackedNotebookVirtualFile.open(notebook))
  val session = manager.getOrCreateSession()
  // The listeners submit their cells in the background: give them a few seconds to reach the kernel.
  val deadline = System.currentTimeMillis() + 10_000
  // Polls every 100 ms for up to 10 s, about 100 checks. On timeout nothing is printed, and the
  // kernel is still stopped.
  while (session.sentCode.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(100)
  session.sentCode.forEachIndexed { i, code -> println("--- cell ${i + 1} sent to the kernel ---\n$code") }
  manager.stopSession()
  // Ends the JVM even while the open project keeps threads alive. The code is 0 even when no cell
  // was sent.
  exitProcess(0)
}
