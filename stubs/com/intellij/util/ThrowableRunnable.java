// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util;

@FunctionalInterface
public interface ThrowableRunnable<T extends Throwable> {
  void run() throws T;
}
