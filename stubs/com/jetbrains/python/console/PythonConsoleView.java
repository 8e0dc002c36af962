// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.console;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

public class PythonConsoleView {
  public static final Key<Boolean> CONSOLE_KEY = Key.create("PYDEV_CONSOLE_KEY");

  private final Project myProject;
  private PythonDebugConsoleCommunication<?> myConsoleCommunication;
  private PydevConsoleExecuteActionHandler myExecuteActionHandler;
  private String myPrompt = ">>> ";

  public PythonConsoleView(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public PythonDebugConsoleCommunication<?> getConsoleCommunication() {
    return myConsoleCommunication;
  }

  public void setConsoleCommunication(PythonDebugConsoleCommunication<?> communication) {
    myConsoleCommunication = communication;
  }

  public String getPrompt() {
    return myPrompt;
  }

  public void setPrompt(String prompt) {
    myPrompt = prompt;
  }

  public PydevConsoleExecuteActionHandler getExecuteActionHandler() {
    return myExecuteActionHandler;
  }

  public void setExecuteActionHandler(PydevConsoleExecuteActionHandler handler) {
    myExecuteActionHandler = handler;
  }
}
