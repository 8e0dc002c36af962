// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.execution.ExecutionException;

public abstract class XDebugProcessStarter {
  public abstract XDebugProcess start(XDebugSession session) throws ExecutionException;
}
