// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.console;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class LanguageConsoleImpl extends JPanel implements ConsoleView {
  private final Project myProject;
  private final VirtualFile myVirtualFile;
  private final EditorEx myConsoleEditor;
  private final PsiFile myFile;
  private final StringBuilder myPrintedText = new StringBuilder();
  private volatile String myTitle;
  private EditorEx myHistoryViewer;

  public LanguageConsoleImpl(Project project, String title, Language language) {
    super(new BorderLayout());
    myProject = project;
    myTitle = title;
    myVirtualFile = new VirtualFile() {
      public String getName() { return title; }
      public String getPath() { return title; }
    };
    EditorFactory factory = EditorFactory.getInstance();
    myConsoleEditor = (EditorEx)factory.createEditor(factory.createDocument(""), project);
    myConsoleEditor.setFile(myVirtualFile);
    FileViewProvider viewProvider = PsiManager.getInstance(project).findViewProvider(myVirtualFile);
    class ConsolePsiFile extends UserDataHolderBase implements PsiFile {
      public FileViewProvider getViewProvider() { return viewProvider; }
      public PsiElement getParent() { return null; }
      public PsiElement getFirstChild() { return null; }
      public PsiElement getNextSibling() { return null; }
      public String getText() { return myConsoleEditor.getDocument().getText(); }
      public TextRange getTextRange() { return new TextRange(0, myConsoleEditor.getDocument().getTextLength()); }
    }
    myFile = new ConsolePsiFile();
  }

  public Project getProject() { return myProject; }
  public String getTitle() { return myTitle; }
  public void setTitle(String title) { myTitle = title; }
  public VirtualFile getVirtualFile() { return myVirtualFile; }
  public PsiFile getFile() { return myFile; }
  public EditorEx getConsoleEditor() { return myConsoleEditor; }

  public synchronized EditorEx getHistoryViewer() {
    if (myHistoryViewer == null) myHistoryViewer = doCreateHistoryEditor();
    return myHistoryViewer;
  }

  protected EditorEx doCreateHistoryEditor() {
    EditorFactory factory = EditorFactory.getInstance();
    return (EditorEx)factory.createViewer(factory.createDocument(""), myProject);
  }

  protected JComponent createCenterComponent() { return new JPanel(); }
  /**
   * The filter is ignored here, whereas IntelliJ's console applies added filters to the text it
   * prints.
   */
  public void addMessageFilter(Filter filter) {}

  /**
   * Text only goes into an in-memory buffer read by getPrintedText, whereas IntelliJ's console
   * prints it into the history viewer's document.
   */
  public void print(String text, ConsoleViewContentType contentType) {
    synchronized (myPrintedText) { myPrintedText.append(text); }
  }

  public String getPrintedText() {
    synchronized (myPrintedText) { return myPrintedText.toString(); }
  }

  public ActionUpdateThread getActionUpdateThread() { return ActionUpdateThread.EDT; }
  public void dispose() { EditorFactory.getInstance().releaseEditor(myConsoleEditor); }
}
