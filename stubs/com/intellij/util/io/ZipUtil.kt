// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.util.io

import java.io.File
import java.io.FileFilter
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object ZipUtil {
  @JvmStatic
  fun addDirToZipRecursively(
    zip: ZipOutputStream,
    jarFile: File?,
    dir: File,
    relativePath: String,
    fileFilter: FileFilter?,
    writtenItemRelativePaths: MutableSet<String>?,
  ): Boolean {
    if (jarFile != null && dir.absoluteFile == jarFile.absoluteFile) return false
    if (fileFilter != null && !fileFilter.accept(dir)) return false
    val written = writtenItemRelativePaths ?: HashSet()
    val name = relativePath.replace('\\', '/').trimStart('/')
    if (dir.isDirectory) {
      if (name.isNotEmpty() && written.add("$name/")) {
        zip.putNextEntry(ZipEntry("$name/").apply { time = dir.lastModified() })
        zip.closeEntry()
      }
      for (child in dir.listFiles().orEmpty().sortedBy { it.name }) {
        addDirToZipRecursively(zip, jarFile, child, if (name.isEmpty()) child.name else "$name/${child.name}", fileFilter, written)
      }
    }
    else if (dir.isFile && written.add(name)) {
      zip.putNextEntry(ZipEntry(name).apply { time = dir.lastModified() })
      dir.inputStream().use { it.copyTo(zip) }
      zip.closeEntry()
    }
    return true
  }
}
