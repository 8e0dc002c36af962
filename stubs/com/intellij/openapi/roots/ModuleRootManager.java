// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Reads and writes the SDK and content roots stored on the module. */
public final class ModuleRootManager {
  private final Module myModule;

  private ModuleRootManager(@NotNull Module module) {
    myModule = module;
  }

  public static @NotNull ModuleRootManager getInstance(@NotNull Module module) {
    return new ModuleRootManager(module);
  }

  public @NotNull Module getModule() {
    return myModule;
  }

  public @Nullable Sdk getSdk() {
    return myModule instanceof ModuleImpl ? ((ModuleImpl)myModule).getSdk() : null;
  }

  /** Replaces the module SDK (what a settings change would do); tells nobody. */
  public void setSdk(@Nullable Sdk sdk) {
    if (myModule instanceof ModuleImpl) ((ModuleImpl)myModule).setSdk(sdk);
  }

  @NotNull
  public VirtualFile[] getContentRoots() {
    return myModule instanceof ModuleImpl ? ((ModuleImpl)myModule).getContentRoots().toArray(VirtualFile.EMPTY_ARRAY) : VirtualFile.EMPTY_ARRAY;
  }

  /** The content roots (a module here has no separate source roots). */
  @NotNull
  public VirtualFile[] getSourceRoots() {
    return getContentRoots();
  }
}
