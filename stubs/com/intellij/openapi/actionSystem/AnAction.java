// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.Icon;
import javax.swing.JComponent;

/** An action: its template presentation and shortcuts are stored; the host calls update and actionPerformed. */
public abstract class AnAction {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

  private final Presentation myTemplatePresentation = new Presentation();
  private ShortcutSet myShortcutSet = CustomShortcutSet.EMPTY;

  protected AnAction() {
  }

  protected AnAction(@Nullable Icon icon) {
    this(null, null, icon);
  }

  protected AnAction(@Nullable String text) {
    this(text, null, null);
  }

  protected AnAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
    myTemplatePresentation.setText(text);
    myTemplatePresentation.setDescription(description);
    myTemplatePresentation.setIcon(icon);
  }

  public final @NotNull Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  public final @Nullable String getTemplateText() {
    return myTemplatePresentation.getText();
  }

  public @NotNull ShortcutSet getShortcutSet() {
    return myShortcutSet;
  }

  public final void setShortcutSet(@NotNull ShortcutSet shortcutSet) {
    myShortcutSet = shortcutSet;
  }

  /** Stores [shortcutSet] as this action's shortcuts; nothing is bound to the component. */
  public final void registerCustomShortcutSet(@NotNull ShortcutSet shortcutSet, @Nullable JComponent component) {
    myShortcutSet = shortcutSet;
  }

  public @NotNull ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.EDT;
  }

  public void update(@NotNull AnActionEvent e) {
  }

  public abstract void actionPerformed(@NotNull AnActionEvent e);

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + myTemplatePresentation.getText() + ")";
  }
}
