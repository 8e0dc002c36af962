// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** A VirtualFile over a real local path; reads and writes go to disk. */
public final class LocalVirtualFile extends VirtualFile {
  private final Path myPath;

  LocalVirtualFile(@NotNull Path path) {
    myPath = path;
  }

  @Override
  public @NotNull String getName() {
    Path name = myPath.getFileName();
    return name == null ? myPath.toString() : name.toString();
  }

  @Override
  public @NotNull String getPath() {
    return myPath.toString().replace('\\', '/');
  }

  @Override
  public @NotNull Path toNioPath() {
    return myPath;
  }

  @Override
  public VirtualFile getParent() {
    Path parent = myPath.getParent();
    return parent == null ? null : LocalFileSystem.getInstance().fileFor(parent);
  }

  @Override
  public VirtualFile[] getChildren() {
    if (!Files.isDirectory(myPath)) return EMPTY_ARRAY;
    try (Stream<Path> list = Files.list(myPath)) {
      return list.sorted().map(p -> LocalFileSystem.getInstance().fileFor(p)).toArray(VirtualFile[]::new);
    }
    catch (IOException e) {
      return EMPTY_ARRAY;
    }
  }

  @Override
  public boolean isDirectory() {
    return Files.isDirectory(myPath);
  }

  @Override
  public boolean isValid() {
    return Files.exists(myPath);
  }

  @Override
  public boolean isWritable() {
    return Files.isWritable(myPath);
  }

  @Override
  public boolean isInLocalFileSystem() {
    return true;
  }

  @Override
  public long getLength() {
    try {
      return Files.size(myPath);
    }
    catch (IOException e) {
      return 0;
    }
  }

  @Override
  public long getTimeStamp() {
    try {
      return Files.getLastModifiedTime(myPath).toMillis();
    }
    catch (IOException e) {
      return 0;
    }
  }

  @Override
  public long getModificationStamp() {
    return getTimeStamp();
  }

  @Override
  @NotNull public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myPath);
  }

  @Override
  public @NotNull InputStream getInputStream() throws IOException {
    return Files.newInputStream(myPath);
  }

  @Override
  public void setBinaryContent(@NotNull byte[] content) throws IOException {
    Files.write(myPath, content);
  }

  @Override
  public @NotNull VirtualFile createChildData(Object requestor, @NotNull String name) throws IOException {
    Path child = myPath.resolve(name);
    if (!Files.exists(child)) Files.createFile(child);
    return LocalFileSystem.getInstance().fileFor(child);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof LocalVirtualFile && ((LocalVirtualFile)o).myPath.equals(myPath);
  }

  @Override
  public int hashCode() {
    return myPath.hashCode();
  }
}
