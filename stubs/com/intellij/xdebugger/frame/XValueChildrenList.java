// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.frame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XValueChildrenList {
  public static final XValueChildrenList EMPTY = new XValueChildrenList(Collections.emptyList(), Collections.emptyList(), Collections.emptyList());

  private final List<String> myNames;
  private final List<XValue> myValues;
  private final List<XValueGroup> myTopGroups;

  private XValueChildrenList(List<String> names, List<XValue> values, List<XValueGroup> topGroups) {
    myNames = names;
    myValues = values;
    myTopGroups = topGroups;
  }

  public XValueChildrenList() {
    this(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
  }

  public XValueChildrenList(int initialCapacity) {
    this(new ArrayList<>(initialCapacity), new ArrayList<>(initialCapacity), new ArrayList<>());
  }

  public void add(String name, XValue value) {
    myNames.add(name);
    myValues.add(value);
  }

  public void add(XNamedValue value) {
    add(value.getName(), value);
  }

  public void addTopGroup(XValueGroup group) {
    myTopGroups.add(group);
  }

  public int size() {
    return myValues.size();
  }

  public String getName(int i) {
    return myNames.get(i);
  }

  public XValue getValue(int i) {
    return myValues.get(i);
  }

  public List<XValueGroup> getTopGroups() {
    return myTopGroups;
  }
}
