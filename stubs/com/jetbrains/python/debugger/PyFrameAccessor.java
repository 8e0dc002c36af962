// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.*;
import com.jetbrains.python.debugger.pydev.ProcessDebugger;
import com.jetbrains.python.debugger.pydev.dataviewer.*;
import com.jetbrains.python.tables.*;
import java.util.List;

public interface PyFrameAccessor {
  Project getProject();
  PyDebugValue evaluate(String expression, boolean execute, boolean doTrunc);
  XValueChildrenList loadFrame(XStackFrame frame);
  XValueChildrenList loadVariable(PyDebugValue v);
  default void changeVariable(PyDebugValue v, String e) {}
  default PyReferrersLoader getReferrersLoader() { return null; }
  default ArrayChunk getArrayItems(PyDebugValue v, int ro, int co, int r, int c, String f) { return new ArrayChunkBuilder().createArrayChunk(); }
  default XSourcePosition getSourcePositionForName(String n, String t) { return null; }
  default XSourcePosition getSourcePositionForType(String t) { return null; }
  default String execTableCommand(String c, TableCommandType t, TableCommandParameters p) { return null; }
  default String execTableImageCommand(String c, TableCommandType t, TableCommandParameters p) { return null; }
  default XCompositeNode getCurrentRootNode() { return null; }
  default void setCurrentRootNode(XCompositeNode n) {}
  default boolean isSimplifiedView() { return false; }
  default void setUserTypeRenderersSettings() {}
  default boolean isFrameCached(XStackFrame f) { return false; }
  default void loadAsyncVariablesValues(XStackFrame f, List<PyAsyncValue<String>> l) {}
  default void addFrameListener(PyFrameListener l) {}
  default void showNumericContainer(PyDebugValue v) {}
  default DataViewerCommandResult executeDataViewerCommand(DataViewerCommandBuilder b) { return null; }
  default XValueChildrenList loadVariableDefaultView(PyDebugValue v) { return null; }
  default XValueChildrenList loadSpecialVariables(ProcessDebugger.GROUP_TYPE g) { return null; }
  default XDebuggerTreeNodeHyperlink getUserTypeRenderersLink(String id) { return null; }

  record PyAsyncValue<T>(PyDebugValue debugValue, PyDebugCallback<T> callback) {}
}
