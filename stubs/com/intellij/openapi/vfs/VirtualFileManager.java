// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

/** Finds files by URL; only `file://` URLs (the local file system) resolve. */
public final class VirtualFileManager {
  private static final VirtualFileManager INSTANCE = new VirtualFileManager();

  public static @NotNull VirtualFileManager getInstance() {
    return INSTANCE;
  }

  public @Nullable VirtualFile findFileByUrl(@NotNull String url) {
    String prefix = LocalFileSystem.PROTOCOL + "://";
    return url.startsWith(prefix) ? LocalFileSystem.getInstance().findFileByPath(url.substring(prefix.length())) : null;
  }

  public @Nullable VirtualFile refreshAndFindFileByUrl(@NotNull String url) {
    return findFileByUrl(url);
  }

  public @Nullable VirtualFile findFileByNioPath(@NotNull Path path) {
    return LocalFileSystem.getInstance().findFileByNioFile(path);
  }
}
