// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XSourcePosition;

public final class XSourcePositionImpl implements XSourcePosition {
  private final VirtualFile myFile;
  private final int myLine;

  public XSourcePositionImpl(VirtualFile file, int line) {
    myFile = file;
    myLine = line;
  }

  public int getLine() {
    return myLine;
  }

  public VirtualFile getFile() {
    return myFile;
  }
}
