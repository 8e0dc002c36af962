// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.values;

import com.jetbrains.python.debugger.PyDebugValue;
import com.jetbrains.python.debugger.PyFrameAccessor;

import java.util.List;

public class DataFrameDebugValue extends PyDebugValue {
  private List<String> myColumns = List.of();

  public DataFrameDebugValue(String name, String type, String typeQualifier, String value, boolean container, String shape,
                             boolean isReturnedVal, boolean isIPythonHidden, boolean errorOnEval, String typeRendererId,
                             PyFrameAccessor frameAccessor) {
    super(name, type, typeQualifier, value, container, shape, isReturnedVal, isIPythonHidden, errorOnEval, typeRendererId,
          frameAccessor);
  }

  public List<String> getColumns() {
    return myColumns;
  }

  public void setColumns(List<String> columns) {
    myColumns = columns;
  }
}
