// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger;

import com.intellij.xdebugger.frame.XCompositeNode;
import com.intellij.xdebugger.frame.XNamedValue;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.frame.XValue;
import com.intellij.xdebugger.frame.XValueChildrenList;

import java.util.ArrayList;
import java.util.List;

public class PyDebugValue extends XNamedValue {
  private final String myType;
  private final String myTypeQualifier;
  private volatile String myValue;
  private final boolean myContainer;
  private final String myShape;
  private final boolean myReturnedVal;
  private final boolean myIPythonHidden;
  private final boolean myErrorOnEval;
  private final String myTypeRendererId;
  private PyFrameAccessor myFrameAccessor;
  private PyDebugValue myParent;
  private int myOffset;

  public PyDebugValue(String name, String type, String typeQualifier, String value, boolean container, String shape,
                      boolean isReturnedVal, boolean isIPythonHidden, boolean errorOnEval, String typeRendererId,
                      PyFrameAccessor frameAccessor) {
    super(name);
    myType = type;
    myTypeQualifier = typeQualifier;
    myValue = value;
    myContainer = container;
    myShape = shape;
    myReturnedVal = isReturnedVal;
    myIPythonHidden = isIPythonHidden;
    myErrorOnEval = errorOnEval;
    myTypeRendererId = typeRendererId;
    myFrameAccessor = frameAccessor;
  }

  public String getType() {
    return myType;
  }

  public String getTypeQualifier() {
    return myTypeQualifier;
  }

  public String getValue() {
    return myValue;
  }

  public void setValue(String value) {
    myValue = value;
  }

  public boolean isContainer() {
    return myContainer;
  }

  public String getShape() {
    return myShape;
  }

  public boolean isReturnedVal() {
    return myReturnedVal;
  }

  public boolean isIPythonHidden() {
    return myIPythonHidden;
  }

  public boolean isErrorOnEval() {
    return myErrorOnEval;
  }

  public String getTypeRendererId() {
    return myTypeRendererId;
  }

  public PyFrameAccessor getFrameAccessor() {
    return myFrameAccessor;
  }

  public void setFrameAccessor(PyFrameAccessor frameAccessor) {
    myFrameAccessor = frameAccessor;
  }

  public PyDebugValue getParent() {
    return myParent;
  }

  public void setParent(PyDebugValue parent) {
    myParent = parent;
  }

  public int getOffset() {
    return myOffset;
  }

  public void setOffset(int offset) {
    myOffset = offset;
  }

  public String getVisibleName() {
    return getName();
  }

  public void computeChildren(XCompositeNode node) {
    XValueChildrenList children = myFrameAccessor == null ? null : myFrameAccessor.loadVariable(this);
    node.addChildren(children == null ? new XValueChildrenList() : children, true);
  }

  public static void getAsyncValues(XStackFrame frame, PyFrameAccessor frameAccessor, XValueChildrenList values) {
    List<PyFrameAccessor.PyAsyncValue<String>> asyncValues = new ArrayList<>();
    for (int i = 0; i < values.size(); i++) {
      XValue value = values.getValue(i);
      if (value instanceof PyDebugValue debugValue && debugValue.getValue() == null) {
        asyncValues.add(new PyFrameAccessor.PyAsyncValue<String>(debugValue, new PyDebugCallback<String>() {
          public void ok(String result) {
            debugValue.setValue(result);
          }

          public void error(PyDebuggerException exception) {
          }
        }));
      }
    }
    if (!asyncValues.isEmpty()) {
      frameAccessor.loadAsyncVariablesValues(frame, asyncValues);
    }
  }
}
