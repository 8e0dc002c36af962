// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class AnAction {
  public static final AnAction[] EMPTY_ARRAY = new AnAction[0];

  private final Presentation myTemplatePresentation = new Presentation();
  private ShortcutSet myShortcutSet = CustomShortcutSet.EMPTY;

  protected AnAction() {
  }

  protected AnAction(String text) {
    this(text, null, null);
  }

  protected AnAction(String text, String description, Icon icon) {
    myTemplatePresentation.setText(text);
    myTemplatePresentation.setDescription(description);
    myTemplatePresentation.setIcon(icon);
  }

  public final Presentation getTemplatePresentation() {
    return myTemplatePresentation;
  }

  public final String getTemplateText() {
    return myTemplatePresentation.getText();
  }

  public ShortcutSet getShortcutSet() {
    return myShortcutSet;
  }

  public final void setShortcutSet(ShortcutSet shortcutSet) {
    myShortcutSet = shortcutSet;
  }

  public final void registerCustomShortcutSet(ShortcutSet shortcutSet, JComponent component) {
    // The component is ignored and only the set is stored, whereas the IntelliJ Platform also
    // registers the shortcut on that component so that it fires there.
    myShortcutSet = shortcutSet;
  }

  public ActionUpdateThread getActionUpdateThread() {
    return ActionUpdateThread.EDT;
  }

  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);

  public String toString() {
    return getClass().getSimpleName() + "(" + myTemplatePresentation.getText() + ")";
  }
}
