// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.executor;

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile;
import com.intellij.jupyter.core.executor.task.JupyterExecutionTask;
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult;
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession;
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterKernelState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import static com.intellij.jupyter.core.executor.JupyterExecutionSupport.INSTANCE;

public final class JupyterExecutionManager {
  private static final Map<Project, Map<VirtualFile, JupyterExecutionManager>> ALL = new ConcurrentHashMap<>();
  final Project project;
  final VirtualFile file;
  final kotlinx.coroutines.sync.Mutex mutex = kotlinx.coroutines.sync.MutexKt.Mutex(false);
  volatile JupyterNotebookSession session;
  private JupyterExecutionManager(Project project, VirtualFile file) {
    this.project = project; this.file = file;
  }
  public static JupyterExecutionManager getInstance(Project project, VirtualFile file) {
    return ALL.computeIfAbsent(project, p -> new ConcurrentHashMap<>())
      .computeIfAbsent(file instanceof BackedNotebookVirtualFile b ? b.getOriginFile() : file, f -> new JupyterExecutionManager(project, f));
  }
  public Project getProject() { return project; }
  public BackedNotebookVirtualFile getNotebookFile() { return BackedNotebookVirtualFile.Companion.open(file); }
  public JupyterNotebookSession getSession() { return session; }
  public boolean hasSession() { return session != null; }
  public JupyterKernelState getKernelState() { return session == null ? JupyterKernelState.NOT_STARTED : JupyterKernelState.IDLE; }
  public void setSession(JupyterNotebookSession session) { this.session = session; }
  public JupyterNotebookSession startSession(JupyterNotebookSession s) { INSTANCE.announceCreatedBlocking(session = s); return s; }
  public JupyterNotebookSession getOrCreateSession() {
    JupyterNotebookSession created;
    synchronized (this) {
      if (session != null) return session;
      session = created = INSTANCE.buildSessionBlocking(project, getNotebookFile());
    }
    INSTANCE.announceCreatedBlocking(created);
    return created;
  }
  public void stopSession() {
    var s = session;
    session = null;
    if (s != null) INSTANCE.stopBlocking(s);
  }
  public kotlinx.coroutines.Deferred<JupyterTaskExecutorResult> submitTask(JupyterExecutionTask task) { return INSTANCE.submit(mutex, task); }
}
