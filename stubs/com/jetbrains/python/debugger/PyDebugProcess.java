// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.notification.*;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.*;
import com.intellij.xdebugger.frame.*;
import java.net.*;

public class PyDebugProcess extends XDebugProcess implements PyFrameAccessor, PyDebugProcessWithConsole {
  private final ServerSocket myServerSocket;
  private final ProcessHandler myProcessHandler;
  private final PyDebuggerEditorsProvider myEditorsProvider = new PyDebuggerEditorsProvider();
  protected PyLocalPositionConverter myPositionConverter = new PyLocalPositionConverter();
  private volatile Socket myConnection;

  public PyDebugProcess(XDebugSession session, ServerSocket serverSocket, ExecutionConsole console, ProcessHandler processHandler, boolean multiProcess) {
    super(session);
    myServerSocket = serverSocket;
    myProcessHandler = processHandler;
  }

  public Project getProject() { return getSession().getProject(); }
  public PyDebuggerEditorsProvider getEditorsProvider() { return myEditorsProvider; }
  protected ProcessHandler doGetProcessHandler() { return myProcessHandler; }
  public void sessionInitialized() { waitForConnection(getConnectionMessage(), getConnectionTitle()); }
  public String getConnectionMessage() { return "Waiting for connection..."; }
  public String getConnectionTitle() { return "Connecting to Debugger"; }

  /**
   * The message and title are ignored here, so no progress is shown; the socket is accepted on a
   * daemon thread.
   */
  protected void waitForConnection(String message, String title) {
    Thread t = new Thread(() -> {
      try { myConnection = myServerSocket.accept(); } catch (Exception e) { return; }
      afterConnect();
    });
    t.setDaemon(true);
    t.start();
  }

  protected void afterConnect() {}
  public boolean isConnected() { Socket c = myConnection; return c != null && !c.isClosed(); }
  protected void showWarning(String warningId) {}

  public void stop() {
    try { if (myConnection != null) myConnection.close(); myServerSocket.close(); } catch (Exception ignored) {}
    if (myProcessHandler != null) myProcessHandler.destroyProcess();
  }

  /**
   * No debugger is asked here: the result is named after the expression and has no type or value.
   */
  public PyDebugValue evaluate(String expression, boolean execute, boolean doTrunc) {
    return new PyDebugValue(expression, null, null, null, false, null, false, false, false, null, this);
  }

  /**
   * Frames and variables always load as empty lists here instead of being fetched from the
   * debugger.
   */
  public XValueChildrenList loadFrame(XStackFrame frame) { return new XValueChildrenList(); }
  public XValueChildrenList loadVariable(PyDebugValue v) { return new XValueChildrenList(); }
  public static NotificationGroup getNotificationGroup() { return NotificationGroupManager.getInstance().getNotificationGroup("Python Debugger"); }
}
