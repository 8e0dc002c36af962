// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.pydev

import com.jetbrains.python.debugger.ArrayChunk
import com.jetbrains.python.debugger.ArrayChunkBuilder
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyDebuggerException
import com.jetbrains.python.debugger.PyFrameAccessor
import com.jetbrains.python.debugger.values.DataFrameDebugValue
import org.w3c.dom.Element
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.xml.sax.InputSource

object ProtocolParser {
  @JvmStatic
  fun parseValue(text: String, frameAccessor: PyFrameAccessor): PyDebugValue =
    parseValues(text, frameAccessor).firstOrNull() ?: throw PyDebuggerException("No value in: $text")

  @JvmStatic
  fun parseValues(text: String, frameAccessor: PyFrameAccessor): List<PyDebugValue> =
    varElements(parse(text)).map { toValue(it, frameAccessor) }

  @JvmStatic
  fun parseArrayValues(text: String, frameAccessor: PyFrameAccessor): ArrayChunk {
    val root = parse(text)
    val array = root.getElementsByTagName("array").item(0) as? Element ?: throw PyDebuggerException("No array in: $text")
    val rows = array.getAttribute("rows").toIntOrNull() ?: 0
    val cols = array.getAttribute("cols").toIntOrNull() ?: 0
    val cells = varElements(root).map { it.getAttribute("value") }
    return ArrayChunkBuilder().apply {
      this.rows = rows
      this.columns = cols
      this.format = array.getAttribute("format").ifEmpty { null }
      this.type = array.getAttribute("type").ifEmpty { null }
      this.data = if (cols > 0) cells.chunked(cols) else emptyList()
    }.createArrayChunk()
  }

  private fun parse(text: String): Element {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(text))).documentElement
    }
    catch (e: Exception) {
      throw PyDebuggerException("Cannot parse: $text")
    }
  }

  private fun varElements(root: Element): List<Element> {
    val nodes = root.getElementsByTagName("var")
    return (0 until nodes.length).map { nodes.item(it) as Element }
  }

  private fun toValue(element: Element, frameAccessor: PyFrameAccessor): PyDebugValue {
    fun attr(name: String): String? = if (element.hasAttribute(name)) element.getAttribute(name) else null
    fun flag(name: String): Boolean = attr(name).equals("true", ignoreCase = true)
    val type = attr("type")
    val args = arrayOf(attr("name") ?: "", type, attr("qualifier"), attr("value"))
    return if (type == "DataFrame")
      DataFrameDebugValue(args[0]!!, args[1], args[2], args[3], flag("isContainer"), attr("shape"), flag("isRetVal"),
                          flag("isIPythonHidden"), flag("isErrorOnEval"), attr("typeRendererId"), frameAccessor)
    else
      PyDebugValue(args[0]!!, args[1], args[2], args[3], flag("isContainer"), attr("shape"), flag("isRetVal"),
                   flag("isIPythonHidden"), flag("isErrorOnEval"), attr("typeRendererId"), frameAccessor)
  }
}
