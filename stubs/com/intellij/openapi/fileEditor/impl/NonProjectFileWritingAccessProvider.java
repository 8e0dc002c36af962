// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.fileEditor.impl;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
public class NonProjectFileWritingAccessProvider {
  private static final Set<VirtualFile> ourAllowed = ConcurrentHashMap.newKeySet();
  public static void allowWriting(Collection<? extends VirtualFile> files) { ourAllowed.addAll(files); }
}
