// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ConcurrentHashMap;

/** Real local files; one VirtualFile instance per absolute normalized path. */
public class LocalFileSystem {
  public static final String PROTOCOL = "file";
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private final ConcurrentHashMap<Path, LocalVirtualFile> myFiles = new ConcurrentHashMap<>();

  public static @NotNull LocalFileSystem getInstance() {
    return INSTANCE;
  }

  /** The file object for [path] whether or not it exists on disk. */
  @NotNull LocalVirtualFile fileFor(@NotNull Path path) {
    Path normalized = path.toAbsolutePath().normalize();
    return myFiles.computeIfAbsent(normalized, LocalVirtualFile::new);
  }

  public @Nullable VirtualFile findFileByNioFile(@NotNull Path path) {
    return Files.exists(path) ? fileFor(path) : null;
  }

  public @Nullable VirtualFile findFileByPath(@NotNull String path) {
    return findFileByNioFile(Path.of(path));
  }

  public @Nullable VirtualFile findFileByIoFile(@NotNull File file) {
    return findFileByNioFile(file.toPath());
  }
}
