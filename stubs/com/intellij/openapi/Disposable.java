// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi;

public interface Disposable {
  void dispose();

  interface Default extends Disposable {
    default void dispose() {
    }
  }
}
