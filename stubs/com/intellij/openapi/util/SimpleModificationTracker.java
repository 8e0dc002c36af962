// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util;

import java.util.concurrent.atomic.AtomicLong;

public class SimpleModificationTracker implements ModificationTracker {
  private final AtomicLong myCounter = new AtomicLong();

  @Override
  public long getModificationCount() {
    return myCounter.get();
  }

  public void incModificationCount() {
    myCounter.incrementAndGet();
  }
}
