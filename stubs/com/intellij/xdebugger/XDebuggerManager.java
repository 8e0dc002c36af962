// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.breakpoints.XBreakpointManager;
import com.intellij.xdebugger.impl.XDebugSessionImpl;
import com.intellij.xdebugger.impl.breakpoints.XBreakpointManagerImpl;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class XDebuggerManager {
  private static final Map<Project, XDebuggerManager> ourInstances = new WeakHashMap<>();

  private final XBreakpointManagerImpl myBreakpointManager;
  private final Project myProject;
  private final List<XDebugSession> mySessions = new CopyOnWriteArrayList<>();

  public XDebuggerManager(Project project) {
    myProject = project;
    myBreakpointManager = new XBreakpointManagerImpl(project);
  }

  public static XDebuggerManager getInstance(Project project) {
    synchronized (ourInstances) {
      return ourInstances.computeIfAbsent(project, XDebuggerManager::new);
    }
  }

  public XBreakpointManager getBreakpointManager() {
    return myBreakpointManager;
  }

  public XDebugSession[] getDebugSessions() {
    return mySessions.toArray(new XDebugSession[0]);
  }

  public XDebugSession startSessionAndShowTab(String sessionName, RunContentDescriptor contentToReuse, XDebugProcessStarter starter)
    throws ExecutionException {
    XDebugSessionImpl session = new XDebugSessionImpl(myProject, sessionName);
    XDebugProcess process = starter.start(session);
    session.init(process);
    mySessions.add(session);
    session.addSessionListener(new XDebugSessionListener() {
      public void sessionStopped() {
        mySessions.remove(session);
      }
    });
    myBreakpointManager.registerBreakpoints(process);
    ProcessHandler handler = process.getProcessHandler();
    if (handler != null) {
      handler.addProcessListener(new ProcessListener() {
        public void processTerminated(ProcessEvent event) {
          session.stop();
        }
      });
    }
    process.sessionInitialized();
    if (handler != null && !handler.isStartNotified()) handler.startNotify();
    return session;
  }
}
