// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.UserDataHolderBase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public abstract class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];

  public abstract String getName();

  public abstract String getPath();

  /**
   * Always uses the file protocol here; in the IDE the URL's protocol comes from the file's own
   * file system, such as jar.
   */
  public String getUrl() {
    return "file://" + getPath();
  }

  public String getNameWithoutExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot >= 0 ? name.substring(dot + 1) : null;
  }

  public VirtualFile getParent() {
    return null;
  }

  public VirtualFile[] getChildren() {
    return EMPTY_ARRAY;
  }

  public boolean isDirectory() {
    return false;
  }

  public boolean isValid() {
    return true;
  }

  public boolean exists() {
    return isValid();
  }

  public boolean isInLocalFileSystem() {
    return false;
  }

  public Charset getCharset() {
    return StandardCharsets.UTF_8;
  }

  public long getLength() {
    try {
      return contentsToByteArray().length;
    }
    catch (IOException e) {
      return 0;
    }
  }

  public byte[] contentsToByteArray() throws IOException {
    return new byte[0];
  }

  public InputStream getInputStream() throws IOException {
    return new ByteArrayInputStream(contentsToByteArray());
  }

  public void setBinaryContent(byte[] content) throws IOException {
    throw new IOException("Read-only file: " + getPath());
  }

  public VirtualFile createChildData(Object requestor, String name) throws IOException {
    throw new IOException("Cannot create " + name + " in " + getPath());
  }

  public Path toNioPath() {
    return Path.of(getPath());
  }

  /**
   * Returns the bare URL, while the IDE's VirtualFile prefixes its text with "VirtualFile: ".
   */
  public String toString() {
    return getUrl();
  }
}
