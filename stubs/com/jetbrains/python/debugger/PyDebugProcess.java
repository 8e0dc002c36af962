// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ExecutionConsole;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XDebugProcess;
import com.intellij.xdebugger.XDebugSession;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.jetbrains.python.tables.TableCommandParameters;
import com.jetbrains.python.tables.TableCommandType;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class PyDebugProcess extends XDebugProcess implements PyFrameAccessor, PyDebugProcessWithConsole {
  private static final Logger LOG = Logger.getInstance(PyDebugProcess.class);

  private final ServerSocket myServerSocket;
  private final ExecutionConsole myExecutionConsole;
  private final ProcessHandler myProcessHandler;
  private final PyDebuggerEditorsProvider myEditorsProvider = new PyDebuggerEditorsProvider();
  protected PyLocalPositionConverter myPositionConverter = new PyLocalPositionConverter();
  private volatile Socket myConnection;

  public PyDebugProcess(XDebugSession session, ServerSocket serverSocket, ExecutionConsole executionConsole,
                        ProcessHandler processHandler, boolean multiProcess) {
    super(session);
    myServerSocket = serverSocket;
    myExecutionConsole = executionConsole;
    myProcessHandler = processHandler;
  }

  public Project getProject() {
    return getSession().getProject();
  }

  public XDebuggerEditorsProvider getEditorsProvider() {
    return myEditorsProvider;
  }

  public ExecutionConsole createConsole() {
    return myExecutionConsole;
  }

  protected ProcessHandler doGetProcessHandler() {
    return myProcessHandler;
  }

  public void sessionInitialized() {
    waitForConnection(getConnectionMessage(), getConnectionTitle());
  }

  public String getConnectionMessage() {
    return "Waiting for connection...";
  }

  public String getConnectionTitle() {
    return "Connecting to Debugger";
  }

  protected void waitForConnection(String connectionMessage, String connectionTitle) {
    Thread thread = new Thread(() -> {
      try {
        myConnection = myServerSocket.accept();
      }
      catch (IOException e) {
        LOG.warn("No debugger connection: " + e.getMessage());
        return;
      }
      afterConnect();
    }, "Python debugger connection");
    thread.setDaemon(true);
    thread.start();
  }

  protected void afterConnect() {
  }

  public boolean isConnected() {
    Socket connection = myConnection;
    return connection != null && !connection.isClosed();
  }

  protected void showWarning(String warningId) {
  }

  public void stop() {
    try {
      Socket connection = myConnection;
      if (connection != null) connection.close();
      myServerSocket.close();
    }
    catch (IOException e) {
      LOG.warn(e);
    }
    if (myProcessHandler != null) myProcessHandler.destroyProcess();
  }

  public boolean isSimplifiedView() {
    return com.jetbrains.python.debugger.settings.PyDebuggerSettings.getInstance().isSimplifiedView();
  }

  public PyDebugValue evaluate(String expression, boolean execute, boolean doTrunc) {
    return new PyDebugValue(expression, null, null, null, false, null, false, false, false, null, this);
  }

  public XValueChildrenList loadFrame(XStackFrame frame) {
    return new XValueChildrenList();
  }

  public XValueChildrenList loadVariable(PyDebugValue var) {
    return new XValueChildrenList();
  }

  public void changeVariable(PyDebugValue variable, String expression) {
  }

  public PyReferrersLoader getReferrersLoader() {
    return null;
  }

  public ArrayChunk getArrayItems(PyDebugValue var, int rowOffset, int colOffset, int rows, int cols, String format) {
    return new ArrayChunkBuilder().createArrayChunk();
  }

  public XSourcePosition getSourcePositionForName(String name, String parentType) {
    return null;
  }

  public XSourcePosition getSourcePositionForType(String type) {
    return null;
  }

  public String execTableCommand(String command, TableCommandType commandType, TableCommandParameters tableCommandParameters) {
    return null;
  }

  public String execTableImageCommand(String command, TableCommandType commandType, TableCommandParameters tableCommandParameters) {
    return null;
  }

  public static NotificationGroup getNotificationGroup() {
    return NotificationGroupManager.getInstance().getNotificationGroup("Python Debugger");
  }
}
