package com.intellij.jupyter.py.connections.ipykernel

import com.intellij.jupyter.core.jupyter.connections.session.KernelStartupOptions
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermission

/**
 * Writes the kernel's connection file, [connectionJson], into a new temporary folder and returns
 * the folder and the file. The file holds the key that signs the kernel's messages, so only its
 * owner may read it where the file system has owner permissions. Both are deleted when the JVM
 * exits.
 */
fun writeConnectionFile(startupOptions: KernelStartupOptions, connectionJson: String): Pair<Path, Path> {
  val tmpDir = Files.createTempDirectory("ipykernel-")
  // deleteOnExit deletes in reverse order of registration, and a folder only once it is empty.
  tmpDir.toFile().deleteOnExit()
  // `My Notebook.v2.ipynb` gives `My_Notebook.v2`. A name without a dot is kept whole.
  val notebookName = startupOptions.notebookVirtualFile.file.name.substringBeforeLast('.')
    .replace(Regex("[^A-Za-z0-9._-]"), "_")
  val connectionFile = tmpDir.resolve("kernel-$notebookName.json")
  // createTempDirectory makes the folder owner-only on POSIX systems, so the file cannot be
  // reached by others before its own permissions are set.
  Files.writeString(connectionFile, connectionJson)
  // Registered after the folder, so the file is deleted before it.
  connectionFile.toFile().deleteOnExit()
  try {
    Files.setPosixFilePermissions(connectionFile, setOf(PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE))
  }
  catch (e: UnsupportedOperationException) {
    // No POSIX permissions here (Windows): the temporary folder is the user's own.
  }
  return tmpDir to connectionFile
}
