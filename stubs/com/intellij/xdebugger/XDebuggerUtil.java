// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.impl.XSourcePositionImpl;

public class XDebuggerUtil {
  private static final XDebuggerUtil INSTANCE = new XDebuggerUtil();
  private static final ExtensionPointName<XBreakpointType<?, ?>> BREAKPOINT_TYPE_EP =
    new ExtensionPointName<>("com.intellij.xdebugger.breakpointType");

  public static XDebuggerUtil getInstance() {
    return INSTANCE;
  }

  public <T extends XBreakpointType<?, ?>> T findBreakpointType(Class<T> typeClass) {
    for (XBreakpointType<?, ?> type : BREAKPOINT_TYPE_EP.getExtensionList()) {
      if (typeClass.isInstance(type)) return typeClass.cast(type);
    }
    return null;
  }

  public XSourcePosition createPosition(VirtualFile file, int line) {
    return file == null ? null : new XSourcePositionImpl(file, line);
  }
}
