// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui.popup;

import com.intellij.openapi.actionSystem.*;

import java.awt.Component;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Popups show nothing: every popup asked to show is recorded ({@link #getShownPopups()}). An
 * action-group popup performs the child action whose text was queued with {@link #queueChoice},
 * else it is cancelled.
 */
public class JBPopupFactory {
  public enum ActionSelectionAid { NUMBERING, ALPHA_NUMBERING, SPEEDSEARCH, MNEMONICS }

  private static final JBPopupFactory ourInstance = new JBPopupFactory();
  private final Deque<String> myChoices = new ArrayDeque<>();
  private final List<ActionGroupPopup> myShown = new ArrayList<>();

  public static JBPopupFactory getInstance() {
    return ourInstance;
  }

  /** Queues the text of the action the next shown action-group popup picks. */
  public synchronized void queueChoice(String actionText) {
    myChoices.addLast(actionText);
  }

  public synchronized List<ActionGroupPopup> getShownPopups() {
    return new ArrayList<>(myShown);
  }

  public ListPopup createActionGroupPopup(String title, ActionGroup actionGroup, DataContext dataContext,
                                          ActionSelectionAid selectionAidMethod, boolean showDisabledActions, String actionPlace) {
    return new ActionGroupPopup(title, actionGroup, dataContext, actionPlace == null ? "popup" : actionPlace);
  }

  public ListPopup createActionGroupPopup(String title, ActionGroup actionGroup, DataContext dataContext,
                                          ActionSelectionAid selectionAidMethod, boolean showDisabledActions) {
    return createActionGroupPopup(title, actionGroup, dataContext, selectionAidMethod, showDisabledActions, null);
  }

  /** The plain popup of an action group: what it shows, and the action picked (null when cancelled). */
  public final class ActionGroupPopup implements ListPopup {
    private final String myTitle;
    private final ActionGroup myGroup;
    private final DataContext myDataContext;
    private final String myPlace;
    private boolean myDisposed;
    private AnAction myChosen;

    ActionGroupPopup(String title, ActionGroup group, DataContext dataContext, String place) {
      myTitle = title;
      myGroup = group;
      myDataContext = dataContext;
      myPlace = place;
    }

    public String getTitle() { return myTitle; }
    public ActionGroup getActionGroup() { return myGroup; }
    public DataContext getDataContext() { return myDataContext; }
    public AnAction getChosenAction() { return myChosen; }

    /** The group's children, groups that are not popups flattened, separators left out. */
    public List<AnAction> getActions() {
      List<AnAction> result = new ArrayList<>();
      collect(myGroup, result);
      return result;
    }

    private void collect(ActionGroup group, List<AnAction> result) {
      AnActionEvent event = AnActionEvent.createFromDataContext(myPlace, null, myDataContext);
      for (AnAction child : group.getChildren(event)) {
        if (child instanceof Separator) continue;
        if (child instanceof ActionGroup childGroup && !childGroup.isPopup()) collect(childGroup, result);
        else result.add(child);
      }
    }

    private void show() {
      String choice;
      synchronized (JBPopupFactory.this) {
        myShown.add(this);
        choice = myChoices.pollFirst();
      }
      if (choice == null) return;
      for (AnAction action : getActions()) {
        AnActionEvent event = AnActionEvent.createFromAnAction(action, null, myPlace, myDataContext);
        action.update(event);
        String text = event.getPresentation().getText();
        if (text == null) text = action.getTemplateText();
        if (choice.equals(text)) {
          myChosen = action;
          action.actionPerformed(event);
          break;
        }
      }
      myDisposed = true;
    }

    @Override public void showUnderneathOf(Component component) { show(); }
    @Override public void showInCenterOf(Component component) { show(); }
    @Override public void showInBestPositionFor(DataContext dataContext) { show(); }
    @Override public void cancel() { myDisposed = true; }
    @Override public boolean isVisible() { return false; }
    @Override public boolean isDisposed() { return myDisposed; }
    @Override public void dispose() { myDisposed = true; }
  }
}
