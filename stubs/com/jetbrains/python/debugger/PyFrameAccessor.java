// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger;

import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XDebuggerTreeNodeHyperlink;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValueChildrenList;
import com.jetbrains.python.debugger.pydev.ProcessDebugger;
import com.jetbrains.python.debugger.pydev.dataviewer.DataViewerCommandBuilder;
import com.jetbrains.python.debugger.pydev.dataviewer.DataViewerCommandResult;
import com.jetbrains.python.tables.TableCommandParameters;
import com.jetbrains.python.tables.TableCommandType;

import java.util.List;

public interface PyFrameAccessor {
  Project getProject();

  PyDebugValue evaluate(String expression, boolean execute, boolean doTrunc);

  XValueChildrenList loadFrame(XStackFrame frame);

  XValueChildrenList loadVariable(PyDebugValue var);

  void changeVariable(PyDebugValue variable, String expression);

  PyReferrersLoader getReferrersLoader();

  ArrayChunk getArrayItems(PyDebugValue var, int rowOffset, int colOffset, int rows, int cols, String format);

  XSourcePosition getSourcePositionForName(String name, String parentType);

  XSourcePosition getSourcePositionForType(String type);

  String execTableCommand(String command, TableCommandType commandType, TableCommandParameters tableCommandParameters);

  String execTableImageCommand(String command, TableCommandType commandType, TableCommandParameters tableCommandParameters);

  default XCompositeNode getCurrentRootNode() {
    return null;
  }

  default void setCurrentRootNode(XCompositeNode node) {
  }

  default boolean isSimplifiedView() {
    return false;
  }

  default void setUserTypeRenderersSettings() {
  }

  default boolean isFrameCached(XStackFrame frame) {
    return false;
  }

  default void loadAsyncVariablesValues(XStackFrame frame, List<PyAsyncValue<String>> pyAsyncValues) {
  }

  default void addFrameListener(PyFrameListener listener) {
  }

  default void showNumericContainer(PyDebugValue value) {
  }

  default DataViewerCommandResult executeDataViewerCommand(DataViewerCommandBuilder builder) {
    return null;
  }

  default XValueChildrenList loadVariableDefaultView(PyDebugValue variable) {
    return null;
  }

  default XValueChildrenList loadSpecialVariables(ProcessDebugger.GROUP_TYPE groupType) {
    return null;
  }

  default XDebuggerTreeNodeHyperlink getUserTypeRenderersLink(String typeRendererId) {
    return null;
  }

  class PyAsyncValue<T> {
    private final PyDebugValue myDebugValue;
    private final PyDebugCallback<T> myCallback;

    public PyAsyncValue(PyDebugValue debugValue, PyDebugCallback<T> callback) {
      myDebugValue = debugValue;
      myCallback = callback;
    }

    public PyDebugValue getDebugValue() {
      return myDebugValue;
    }

    public PyDebugCallback<T> getCallback() {
      return myCallback;
    }
  }
}
