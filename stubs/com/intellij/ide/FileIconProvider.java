// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.ide;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.Icon;
public interface FileIconProvider {
  ExtensionPointName<FileIconProvider> EP_NAME = new ExtensionPointName<>("com.intellij.fileIconProvider");
  Icon getIcon(VirtualFile file, int flags, Project project);
}
