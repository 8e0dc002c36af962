/*
 * Puts a list of debugger values in display order and returns a new sorted list, leaving the input
 * unchanged. A base comparator is chosen from the sort option, and it can be wrapped so that
 * tabular values come first.
 */
package com.intellij.jupyter.py.environment.frame

import com.intellij.jupyter.py.variables.toolwindow.actions.utils.JupyterVarsSortingOptionsState
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.values.DataFrameDebugValue

object JupyterVarsSortingUtils {
  fun sort(
    values: List<PyDebugValue>,
    sortByOption: JupyterVarsSortingOptionsState.SortBy,
    areDataframesOnTop: Boolean,
  ): List<PyDebugValue> {
    // Both base orders compare lowercase text, so "b" and "B" are treated as equal.
    val baseComparator = createBaseComparator(sortByOption)
    val finalComparator = if (areDataframesOnTop) {
      createDataframeFirstComparator(baseComparator)
    }
    else {
      baseComparator
    }
    return values.sortedWith(finalComparator)
  }

  private fun createBaseComparator(sortBy: JupyterVarsSortingOptionsState.SortBy): Comparator<PyDebugValue> =
    when (sortBy) {
      JupyterVarsSortingOptionsState.SortBy.VARIABLE_NAME -> {
        compareBy { it.visibleName.lowercase() }
      }
      JupyterVarsSortingOptionsState.SortBy.VARIABLE_TYPE -> {
        // A value with no type sorts as an empty string and so comes before typed values. Equal
        // types fall back to the name, so "int a" comes before "int B".
        compareBy<PyDebugValue> { (it.type ?: "").lowercase() }.thenBy { it.visibleName.lowercase() }
      }
    }

  // Tabular values come first, the base order applies within each group
  private fun createDataframeFirstComparator(baseComparator: Comparator<PyDebugValue>): Comparator<PyDebugValue> =
    compareByDescending<PyDebugValue> { isTabularValue(it) }.then(baseComparator)

  /**
   * A value counts as tabular when it is a DataFrameDebugValue or when its type name exactly
   * matches an entry in tabularTypes, with case respected.
   */
  private fun isTabularValue(value: PyDebugValue): Boolean =
    value is DataFrameDebugValue || value.type != null && value.type in tabularTypes

  // Type names of values treated as tabular data
  private val tabularTypes: Set<String> = setOf(
    "DataFrame",
    "Series",
    "GeoDataFrame",
    "GeoSeries",
    "Dataset",
    "ndarray",
    "recarray",
    "EagerTensor",
    "ResourceVariable",
    "SparseTensor",
    "Tensor",
    "Image",
    "PngImageFile",
    "JpegImageFile",
    "Figure",
  )
}
