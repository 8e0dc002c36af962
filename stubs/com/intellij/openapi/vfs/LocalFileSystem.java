// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.vfs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ConcurrentHashMap;

public class LocalFileSystem {
  public static final String PROTOCOL = "file";
  private static final LocalFileSystem INSTANCE = new LocalFileSystem();
  private final ConcurrentHashMap<Path, LocalVirtualFile> myFiles = new ConcurrentHashMap<>();

  public static LocalFileSystem getInstance() {
    return INSTANCE;
  }

  LocalVirtualFile fileFor(Path path) {
    Path normalized = path.toAbsolutePath().normalize();
    return myFiles.computeIfAbsent(normalized, LocalVirtualFile::new);
  }

  public VirtualFile findFileByNioFile(Path path) {
    return Files.exists(path) ? fileFor(path) : null;
  }

  public VirtualFile findFileByPath(String path) {
    return findFileByNioFile(Path.of(path));
  }

  public VirtualFile findFileByIoFile(File file) {
    return findFileByNioFile(file.toPath());
  }
}
