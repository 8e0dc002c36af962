// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.database.csv
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.nio.file.Path
object CsvFormatResolver {
  private val candidates = listOf(",", "\t", ";", "|")
  @JvmStatic
  fun getFormat(project: Project?, file: VirtualFile, detect: Boolean, defaultFormat: CsvFormat?): CsvFormat? {
    val firstLine = readFirstLine(file)
    val detected = if (detect && firstLine != null) candidates.maxBy { s -> firstLine.count { it == s[0] } }.takeIf { s -> firstLine.contains(s) } else null
    val separator = detected ?: when (file.extension?.lowercase()) {
      "csv" -> ","
      "tsv" -> "\t"
      else -> null
    } ?: return defaultFormat
    val recordSeparator = if (firstLine?.endsWith("\r") == true) "\r\n" else "\n"
    val record = CsvRecordFormat(
      "", "", null, listOf(CsvRecordFormat.Quotes("\"", "\"")),
      CsvRecordFormat.QuotationPolicy.AS_NEEDED, separator, recordSeparator, false
    )
    return CsvFormat(record, record, false)
  }
  private fun readFirstLine(file: VirtualFile): String? = try {
    val path = Path.of(file.path)
    if (!Files.isRegularFile(path)) null
    else Files.newInputStream(path).use { input ->
      val bytes = input.readNBytes(64 * 1024)
      String(bytes, file.charset).substringBefore('\n')
    }
  }
  catch (e: Exception) {
    null
  }
}
