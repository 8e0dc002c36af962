// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl.frame;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.evaluation.XDebuggerEditorsProvider;
import com.intellij.xdebugger.frame.XStackFrame;
import com.intellij.xdebugger.impl.ui.tree.XDebuggerTree;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;

public class XStandaloneVariablesView implements Disposable {
  private final XDebuggerTree myTree;
  private final JPanel myPanel = new JPanel(new BorderLayout());

  public XStandaloneVariablesView(Project project, XDebuggerEditorsProvider editorsProvider, XStackFrame stackFrame) {
    myTree = new XDebuggerTree();
    myPanel.add(myTree, BorderLayout.CENTER);
    buildTreeAndRestoreState(stackFrame);
  }

  public JComponent getPanel() {
    return myPanel;
  }

  public XDebuggerTree getTree() {
    return myTree;
  }

  public void buildTreeAndRestoreState(XStackFrame stackFrame) {
    myTree.rebuild(stackFrame);
  }

  public void dispose() {
  }
}
