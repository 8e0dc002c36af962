// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.XBreakpoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class XLineBreakpointManager {
  private final XBreakpointManagerImpl myBreakpointManager;

  public XLineBreakpointManager(XBreakpointManagerImpl breakpointManager) {
    myBreakpointManager = breakpointManager;
  }

  public Collection<XLineBreakpointImpl<?>> getDocumentBreakpoints(Document document) {
    List<XLineBreakpointImpl<?>> result = new ArrayList<>();
    VirtualFile file = FileDocumentManager.getInstance().getFile(document);
    if (file == null) return result;
    for (XBreakpoint<?> breakpoint : myBreakpointManager.getAllBreakpoints()) {
      if (breakpoint instanceof XLineBreakpointImpl<?> lineBreakpoint && file.getUrl().equals(lineBreakpoint.getFileUrl())) {
        result.add(lineBreakpoint);
      }
    }
    return result;
  }
}
