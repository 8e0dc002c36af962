// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.XDebuggerUtil;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

public class XLineBreakpointImpl<P extends XBreakpointProperties> implements XLineBreakpoint<P> {
  private final XLineBreakpointType<P> myType;
  private final String myFileUrl;
  private final int myLine;
  private final P myProperties;

  public XLineBreakpointImpl(XLineBreakpointType<P> type, String fileUrl, int line, P properties) {
    myType = type;
    myFileUrl = fileUrl;
    myLine = line;
    myProperties = properties;
  }

  public XLineBreakpointType<P> getType() {
    return myType;
  }

  public P getProperties() {
    return myProperties;
  }

  public int getLine() {
    return myLine;
  }

  public String getFileUrl() {
    return myFileUrl;
  }

  public XSourcePosition getSourcePosition() {
    return XDebuggerUtil.getInstance().createPosition(findFile(), myLine);
  }

  private VirtualFile findFile() {
    String prefix = LocalFileSystem.PROTOCOL + "://";
    return myFileUrl.startsWith(prefix) ? LocalFileSystem.getInstance().findFileByPath(myFileUrl.substring(prefix.length())) : null;
  }

  public RangeHighlighter getHighlighter() {
    return null;
  }

  public void updateUI() {
  }
}
