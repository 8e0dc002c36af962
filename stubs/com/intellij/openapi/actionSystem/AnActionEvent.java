// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

import java.awt.event.InputEvent;

public class AnActionEvent {
  private final DataContext myDataContext;
  private final Presentation myPresentation;
  private final String myPlace;
  private final InputEvent myInputEvent;

  public AnActionEvent(DataContext dataContext, Presentation presentation, String place, InputEvent inputEvent) {
    myDataContext = dataContext;
    myPresentation = presentation;
    myPlace = place;
    myInputEvent = inputEvent;
  }

  public static AnActionEvent createFromDataContext(String place, Presentation presentation, DataContext dataContext) {
    return new AnActionEvent(dataContext, presentation == null ? new Presentation() : presentation, place, null);
  }

  public static AnActionEvent createFromAnAction(AnAction action, InputEvent inputEvent, String place, DataContext dataContext) {
    return new AnActionEvent(dataContext, action.getTemplatePresentation().clone(), place, inputEvent);
  }

  public Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  public <T> T getData(DataKey<T> key) {
    return myDataContext.getData(key);
  }

  public DataContext getDataContext() {
    return myDataContext;
  }

  public Presentation getPresentation() {
    return myPresentation;
  }

  public String getPlace() {
    return myPlace;
  }

  public InputEvent getInputEvent() {
    return myInputEvent;
  }
}
