/*
 * Turns a dropped CSV or TSV file into a notebook cell that loads it with pandas. It first tries
 * to resolve a stored CSV format for the file. If that fails, it builds a minimal format from a
 * guessed separator. It maps the format's separator, line terminator, header, null text, quote
 * char and encoding to `pd.read_csv` keyword arguments, then picks a dataframe name and renders
 * the snippet.
 */
package com.intellij.jupyter.py.editor.dnd

import com.intellij.database.csv.CsvFormat
import com.intellij.database.csv.CsvFormatResolver
import com.intellij.database.csv.CsvRecordFormat
import com.intellij.jupyter.core.editor.handlers.TableDataFileDropHandlerContext
import com.intellij.jupyter.core.editor.handlers.guessCsvSeparator
import com.intellij.jupyter.py.utils.JupyterPyBundle
import com.intellij.openapi.vfs.LocalFileSystem
import org.intellij.lang.annotations.Language
import java.nio.charset.StandardCharsets
import java.nio.file.Path

internal class PythonCsvDropHandler : CustomCellDataFileDropHandler(
    commandName = JupyterPyBundle.message("jupyter.drop.csv.command"),
    fileExtensions = setOf("csv", "tsv"),
) {
    override fun generateCellCode(context: TableDataFileDropHandlerContext): String {
        // The lookup goes through the local file system, so a path with no virtual file leaves
        // `vFile` null and skips both format resolution and the encoding argument.
        val vFile = LocalFileSystem.getInstance().findFileByPath(context.absoluteFilePath())

        var csvFormat = vFile?.let { CsvFormatResolver.getFormat(context.projectOrNull, it, true, null) }

        // The fallback format has a header record, no null text, no quotes and a newline record
        // separator. For a TSV whose separator guesses to a tab, only `sep` (and possibly
        // `encoding`) is emitted, e.g. `df = pd.read_csv('data.tsv', sep='\t')`.
        if (csvFormat == null) {
            val csvSeparator = guessCsvSeparator(Path.of(context.absoluteFilePath()))
            if (csvSeparator != null) {
                val recordFormat = CsvRecordFormat(
                    "", "", null, emptyList(),
                    CsvRecordFormat.QuotationPolicy.AS_NEEDED, csvSeparator.toString(), "\n", false
                )
                csvFormat = CsvFormat(recordFormat, recordFormat, false)
            }
        }

        val argsBuffer = buildList {
            // With no format at all, the list stays empty, so even a non-UTF-8 encoding is not
            // passed and pandas defaults apply.
            if (csvFormat == null) return@buildList

            add("sep=" + csvFormat.dataRecord.valueSeparator.pyStr())

            // Newline is pandas' default terminator, so it is only spelled out when it differs.
            if (csvFormat.dataRecord.recordSeparator != "\n") {
                add("lineterminator=" + csvFormat.dataRecord.recordSeparator.pyStr())
            }

            // A format without a header record means the first row is data, hence `header=None`.
            if (csvFormat.headerRecord == null) {
                add("header=None")
            }

            val nullText = csvFormat.dataRecord.nullText
            if (nullText != null) {
                add("na_values=[" + nullText.pyStr() + "]")
            }

            val csvQuotesFormat = csvFormat.dataRecord.quotes

            // Only the left quote of the first quotation pair is used, because `quotechar` accepts
            // a single character.
            if (csvQuotesFormat.isNotEmpty()) {
                add("quotechar=" + csvQuotesFormat[0].leftQuote.pyStr())
            }

            // The encoding is passed only when the file is not UTF-8.
            val charset = vFile?.charset
            if (charset != null && charset != StandardCharsets.UTF_8) {
                add("encoding=" + charset.name().pyStr())
            }
        }

        // The path written into the code comes from the context's resolution, not the absolute
        // path used for format detection above.
        val csvPath = context.resolveFilePath()

        // An explicit name from the drop context wins; otherwise the suggester derives one from
        // the file name, using the project and notebook when available.
        val dfName = context.dataframeName ?: nameSuggester.createDataframeName(
            context.projectOrNull,
            context.dataFileNameWithoutExtension,
            context.notebookOrNull
        )
        @Language("Python")
        val snippet = """
import pandas as pd
$dfName = pd.read_csv(${csvPath.pyStr()}${argsBuffer.joinToString(separator = "") { ", $it" }})
$dfName
""".trimIndent()

        return snippet
    }
}
