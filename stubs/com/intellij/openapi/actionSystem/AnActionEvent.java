// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.awt.event.InputEvent;

/** What an action is called with: the data context, the presentation to fill, the place and input event. */
public class AnActionEvent {
  private final DataContext myDataContext;
  private final Presentation myPresentation;
  private final String myPlace;
  private final InputEvent myInputEvent;

  public AnActionEvent(@NotNull DataContext dataContext, @NotNull Presentation presentation, @NotNull String place, @Nullable InputEvent inputEvent) {
    myDataContext = dataContext;
    myPresentation = presentation;
    myPlace = place;
    myInputEvent = inputEvent;
  }

  public static @NotNull AnActionEvent createFromDataContext(@NotNull String place, @Nullable Presentation presentation, @NotNull DataContext dataContext) {
    return new AnActionEvent(dataContext, presentation == null ? new Presentation() : presentation, place, null);
  }

  /** An event for [action]: its presentation is a copy of the action's template presentation. */
  public static @NotNull AnActionEvent createFromAnAction(@NotNull AnAction action, @Nullable InputEvent inputEvent, @NotNull String place, @NotNull DataContext dataContext) {
    return new AnActionEvent(dataContext, action.getTemplatePresentation().clone(), place, inputEvent);
  }

  public @Nullable Project getProject() {
    return getData(CommonDataKeys.PROJECT);
  }

  public @Nullable <T> T getData(@NotNull DataKey<T> key) {
    return myDataContext.getData(key);
  }

  public @NotNull DataContext getDataContext() {
    return myDataContext;
  }

  public @NotNull Presentation getPresentation() {
    return myPresentation;
  }

  public @NotNull String getPlace() {
    return myPlace;
  }

  public @Nullable InputEvent getInputEvent() {
    return myInputEvent;
  }
}
