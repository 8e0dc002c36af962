// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.fileEditor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import javax.swing.JComponent;
public interface FileEditor extends UserDataHolder, Disposable {
  JComponent getComponent();
  default String getName() { return getClass().getSimpleName(); }
  default VirtualFile getFile() { return null; }
  default boolean isValid() { return true; }
  default boolean isModified() { return false; }
}
