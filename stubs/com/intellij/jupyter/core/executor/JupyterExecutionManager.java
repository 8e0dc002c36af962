// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core.executor;

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile;
import com.intellij.jupyter.core.executor.task.JupyterExecutionTask;
import com.intellij.jupyter.core.jupyter.connections.execution.JupyterTaskExecutorResult;
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession;
import com.intellij.jupyter.core.jupyter.connections.execution.message.JupyterKernelState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.sync.Mutex;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import static com.intellij.jupyter.core.executor.JupyterExecutionSupport.INSTANCE;

public final class JupyterExecutionManager {
  private static final Map<Project, Map<VirtualFile, JupyterExecutionManager>> INSTANCES = new ConcurrentHashMap<>();
  private final Project project;
  private final VirtualFile originFile;
  private final Mutex taskMutex = kotlinx.coroutines.sync.MutexKt.Mutex(false);
  private volatile JupyterNotebookSession session;

  private JupyterExecutionManager(Project project, VirtualFile originFile) {
    this.project = project;
    this.originFile = originFile;
  }

  public static JupyterExecutionManager getInstance(Project project, VirtualFile file) {
    VirtualFile origin = file instanceof BackedNotebookVirtualFile b ? b.getOriginFile() : file;
    return INSTANCES.computeIfAbsent(project, p -> new ConcurrentHashMap<>()).computeIfAbsent(origin, f -> new JupyterExecutionManager(project, f));
  }

  public static List<JupyterExecutionManager> getAllWithSessions(Project project) {
    return INSTANCES.getOrDefault(project, Map.of()).values().stream().filter(JupyterExecutionManager::hasSession).toList();
  }

  public Project getProject() { return project; }
  public BackedNotebookVirtualFile getNotebookFile() { return BackedNotebookVirtualFile.Companion.open(originFile); }
  public JupyterNotebookSession getSession() { return session; }
  public boolean hasSession() { return session != null; }
  public JupyterKernelState getKernelState() { return session == null ? JupyterKernelState.NOT_STARTED : JupyterKernelState.IDLE; }
  public void setSession(JupyterNotebookSession session) { this.session = session; }

  public JupyterNotebookSession startSession(JupyterNotebookSession session) {
    this.session = session;
    INSTANCE.announceCreatedBlocking(session);
    return session;
  }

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
    JupyterNotebookSession current = session;
    session = null;
    if (current != null) INSTANCE.stopBlocking(current);
  }

  public Deferred<JupyterTaskExecutorResult> submitTask(JupyterExecutionTask task) { return INSTANCE.submit(taskMutex, task); }
}
