// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public final class LocalVirtualFile extends VirtualFile {
  private final Path myPath;

  LocalVirtualFile(Path path) {
    myPath = path;
  }

  public String getName() {
    Path name = myPath.getFileName();
    return name == null ? myPath.toString() : name.toString();
  }

  public String getPath() {
    return myPath.toString().replace('\\', '/');
  }

  public Path toNioPath() {
    return myPath;
  }

  public VirtualFile getParent() {
    Path parent = myPath.getParent();
    return parent == null ? null : LocalFileSystem.getInstance().fileFor(parent);
  }

  public VirtualFile[] getChildren() {
    if (!Files.isDirectory(myPath)) return EMPTY_ARRAY;
    try (Stream<Path> list = Files.list(myPath)) {
      return list.sorted().map(p -> LocalFileSystem.getInstance().fileFor(p)).toArray(VirtualFile[]::new);
    }
    catch (IOException e) {
      return EMPTY_ARRAY;
    }
  }

  public boolean isDirectory() {
    return Files.isDirectory(myPath);
  }

  public boolean isValid() {
    return Files.exists(myPath);
  }

  public boolean isInLocalFileSystem() {
    return true;
  }

  public long getLength() {
    try {
      return Files.size(myPath);
    }
    catch (IOException e) {
      return 0;
    }
  }

  public byte[] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myPath);
  }

  public InputStream getInputStream() throws IOException {
    return Files.newInputStream(myPath);
  }

  /**
   * Writes straight to disk with no write action or VFS event; the IDE requires a write action for
   * this call and for createChildData.
   */
  public void setBinaryContent(byte[] content) throws IOException {
    Files.write(myPath, content);
  }

  public VirtualFile createChildData(Object requestor, String name) throws IOException {
    Path child = myPath.resolve(name);
    Files.createFile(child);
    return LocalFileSystem.getInstance().fileFor(child);
  }

  public boolean equals(Object o) {
    return o instanceof LocalVirtualFile && ((LocalVirtualFile)o).myPath.equals(myPath);
  }

  public int hashCode() {
    return myPath.hashCode();
  }
}
