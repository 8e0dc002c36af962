// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A group that keeps the children it is given, in order. */
public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myChildren = new ArrayList<>();

  public DefaultActionGroup() {
  }

  public DefaultActionGroup(@NotNull AnAction... actions) {
    addAll(actions);
  }

  public DefaultActionGroup(@NotNull List<? extends AnAction> actions) {
    addAll(actions);
  }

  public DefaultActionGroup(@Nullable String name, boolean popup) {
    super(name, popup);
  }

  public DefaultActionGroup(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    super(text, description, icon);
  }

  public final void add(@NotNull AnAction action) {
    myChildren.add(action);
  }

  public final void addAll(@NotNull AnAction... actions) {
    for (AnAction action : actions) add(action);
  }

  public final void addAll(@NotNull Collection<? extends AnAction> actions) {
    for (AnAction action : actions) add(action);
  }

  public final void addSeparator() {
    add(Separator.create());
  }

  public final void addSeparator(@Nullable String text) {
    add(Separator.create(text));
  }

  public final void remove(@NotNull AnAction action) {
    myChildren.remove(action);
  }

  public final void removeAll() {
    myChildren.clear();
  }

  @Override
  @NotNull
  public AnAction[] getChildren(@Nullable AnActionEvent e) {
    return myChildren.toArray(AnAction.EMPTY_ARRAY);
  }
}
