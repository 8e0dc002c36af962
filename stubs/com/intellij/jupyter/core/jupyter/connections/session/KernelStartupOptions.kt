// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.jupyter.connections.session

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.openapi.project.Project
import java.nio.file.Path

interface KernelStartupOptions { val project: Project; val notebookPath: Path; val notebookVirtualFile: BackedNotebookVirtualFile }
data class SessionStartupOptionsImpl(override val project: Project, override val notebookPath: Path, override val notebookVirtualFile: BackedNotebookVirtualFile) : KernelStartupOptions
