// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myChildren = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(List<? extends AnAction> actions) {
    addAll(actions);
  }

  /**
   * Appends with no check, so a group can be added to itself here; the IDE's DefaultActionGroup
   * throws on that.
   */
  public final void add(AnAction action) {
    myChildren.add(action);
  }

  public final void addAll(AnAction... actions) {
    for (AnAction action : actions) add(action);
  }

  public final void addAll(Collection<? extends AnAction> actions) {
    for (AnAction action : actions) add(action);
  }

  public final void remove(AnAction action) {
    myChildren.remove(action);
  }

  public final void removeAll() {
    myChildren.clear();
  }

  public AnAction[] getChildren(AnActionEvent e) {
    return myChildren.toArray(AnAction.EMPTY_ARRAY);
  }
}
