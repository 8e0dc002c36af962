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
import kotlinx.coroutines.sync.MutexKt;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One per project and notebook: holds the notebook's kernel session and runs submitted tasks one
 * after another on it, telling the registered execution listeners.
 */
public final class JupyterExecutionManager {
  private static final Map<Project, Map<VirtualFile, JupyterExecutionManager>> INSTANCES = new ConcurrentHashMap<>();

  private final Project project;
  private final VirtualFile originFile;
  private final Mutex taskMutex = MutexKt.Mutex(false);
  private volatile JupyterNotebookSession session;

  private JupyterExecutionManager(Project project, VirtualFile originFile) {
    this.project = project;
    this.originFile = originFile;
  }

  public static JupyterExecutionManager getInstance(Project project, VirtualFile file) {
    VirtualFile origin = file instanceof BackedNotebookVirtualFile ? ((BackedNotebookVirtualFile)file).getOriginFile() : file;
    return INSTANCES.computeIfAbsent(project, p -> new ConcurrentHashMap<>())
      .computeIfAbsent(origin, f -> new JupyterExecutionManager(project, f));
  }

  public Project getProject() { return project; }

  /** The backed notebook file of this manager. */
  public BackedNotebookVirtualFile getNotebookFile() { return BackedNotebookVirtualFile.Companion.open(originFile); }

  public JupyterNotebookSession getSession() { return session; }

  public boolean hasSession() { return session != null; }

  public JupyterKernelState getKernelState() { return session == null ? JupyterKernelState.NOT_STARTED : JupyterKernelState.IDLE; }

  /**
   * Sets the session without telling listeners (a run or a test supplying the kernel side); see
   * {@link #startSession} to also announce it.
   */
  public void setSession(JupyterNotebookSession session) { this.session = session; }

  /** Sets the session and tells the registered execution listeners it was created. */
  public JupyterNotebookSession startSession(JupyterNotebookSession session) {
    this.session = session;
    JupyterExecutionSupport.INSTANCE.announceCreatedBlocking(session);
    return session;
  }

  /**
   * The current session, else one built by the registered session factories or kernel factories
   * (else a plain local session), announced to the execution listeners.
   */
  public JupyterNotebookSession getOrCreateSession() {
    JupyterNotebookSession created;
    synchronized (this) {
      JupyterNotebookSession current = session;
      if (current != null) return current;
      created = JupyterExecutionSupport.INSTANCE.buildSessionBlocking(project, getNotebookFile());
      session = created;
    }
    JupyterExecutionSupport.INSTANCE.announceCreatedBlocking(created);
    return created;
  }

  /** Drops the session (stopping its kernel process if one was started) and tells the listeners. */
  public void stopSession() {
    JupyterNotebookSession current = session;
    session = null;
    if (current != null) JupyterExecutionSupport.INSTANCE.stopBlocking(current);
  }

  /** Runs the task after the tasks submitted before it; listeners are told when it starts and stops. */
  public Deferred<JupyterTaskExecutorResult> submitTask(JupyterExecutionTask task) {
    return JupyterExecutionSupport.INSTANCE.submit(taskMutex, task);
  }

  /** All managers with a session (used by the run to print what was sent). */
  public static List<JupyterExecutionManager> getAllWithSessions(Project project) {
    return INSTANCES.getOrDefault(project, Map.of()).values().stream().filter(JupyterExecutionManager::hasSession).toList();
  }
}
