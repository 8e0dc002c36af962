// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.database.csv
data class CsvFormat(val dataRecord: CsvRecordFormat, val headerRecord: CsvRecordFormat?, val rowNumbers: Boolean)
data class CsvRecordFormat(
  val prefix: String,
  val suffix: String,
  val nullText: String?,
  val quotes: List<Quotes>,
  val quotationPolicy: QuotationPolicy,
  val valueSeparator: String,
  val recordSeparator: String,
  val trimWhitespace: Boolean,
) {
  enum class QuotationPolicy { AS_NEEDED }
  data class Quotes(val leftQuote: String, val rightQuote: String)
}
