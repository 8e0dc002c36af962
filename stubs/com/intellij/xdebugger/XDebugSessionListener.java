// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger;

public interface XDebugSessionListener {
  default void sessionPaused() {}

  default void sessionResumed() {}

  default void sessionStopped() {}
}
