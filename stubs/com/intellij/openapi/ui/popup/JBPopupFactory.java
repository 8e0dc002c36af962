// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui.popup;
import com.intellij.openapi.actionSystem.*;
import java.awt.Component;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
public class JBPopupFactory {
  public enum ActionSelectionAid { NUMBERING, ALPHA_NUMBERING, SPEEDSEARCH, MNEMONICS }
  private static final JBPopupFactory ourInstance = new JBPopupFactory();
  private final Deque<String> myChoices = new ArrayDeque<>();
  private final List<ActionGroupPopup> myShown = new ArrayList<>();
  public static JBPopupFactory getInstance() { return ourInstance; }
  public synchronized void queueChoice(String actionText) { myChoices.addLast(actionText); }
  public synchronized List<ActionGroupPopup> getShownPopups() { return new ArrayList<>(myShown); }
  public ListPopup createActionGroupPopup(String title, ActionGroup actionGroup, DataContext dataContext,
                                          ActionSelectionAid selectionAidMethod, boolean showDisabledActions, String actionPlace) {
    return new ActionGroupPopup(title, actionGroup, dataContext, actionPlace == null ? "popup" : actionPlace);
  }
  public ListPopup createActionGroupPopup(String title, ActionGroup actionGroup, DataContext dataContext,
                                          ActionSelectionAid selectionAidMethod, boolean showDisabledActions) {
    return createActionGroupPopup(title, actionGroup, dataContext, selectionAidMethod, showDisabledActions, null);
  }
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
    public void showUnderneathOf(Component component) { show(); }
    public void showInCenterOf(Component component) { show(); }
    public void showInBestPositionFor(DataContext dataContext) { show(); }
    public void cancel() { myDisposed = true; }
    public boolean isVisible() { return false; }
    public boolean isDisposed() { return myDisposed; }
    public void dispose() { myDisposed = true; }
  }
}
