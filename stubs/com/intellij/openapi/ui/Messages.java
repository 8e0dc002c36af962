// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import javax.swing.Icon;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
public final class Messages {
  public static final int OK = 0;
  public static final int YES = 0;
  public static final int NO = 1;
  public static final int CANCEL = 2;
  public record Request(String kind, String title, String message, List<String> options) {
  }
  private static final Deque<Integer> ourAnswers = new ArrayDeque<>();
  private static final List<Request> ourRequests = new ArrayList<>();
  private Messages() {
  }
  public static synchronized void queueAnswer(int answer) { ourAnswers.addLast(answer); }
  public static synchronized List<Request> getRequests() { return new ArrayList<>(ourRequests); }
  public static synchronized void clear() {
    ourAnswers.clear();
    ourRequests.clear();
  }
  private static synchronized int ask(String kind, String title, String message, List<String> options, int cancelled) {
    ourRequests.add(new Request(kind, title, message, options));
    Integer answer = ourAnswers.pollFirst();
    return answer == null ? cancelled : answer;
  }
  public static String getOkButton() { return "OK"; }
  public static String getCancelButton() { return "Cancel"; }
  public static String getYesButton() { return "Yes"; }
  public static String getNoButton() { return "No"; }
  public static Icon getQuestionIcon() { return AllIcons.General.QuestionDialog; }
  public static int showOkCancelDialog(Project project, String message, String title, String okText, String cancelText, Icon icon) { return ask("okCancel", title, message, List.of(okText, cancelText), CANCEL); }
  public static int showChooseDialog(Project project, String message, String title, Icon icon, String[] values, String initialValue) { return ask("choose", title, message, List.of(values), -1); }
  public static void showInfoMessage(Project project, String message, String title) { ask("info", title, message, List.of(getOkButton()), OK); }
  public static void showErrorDialog(Project project, String message, String title) { ask("error", title, message, List.of(getOkButton()), OK); }
}
