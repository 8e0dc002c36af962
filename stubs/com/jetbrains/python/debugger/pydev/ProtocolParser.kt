// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.pydev

import com.jetbrains.python.debugger.*
import com.jetbrains.python.debugger.values.DataFrameDebugValue
import org.w3c.dom.Element
import org.xml.sax.InputSource
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory

interface ProcessDebugger {
  enum class GROUP_TYPE { DEFAULT, SPECIAL, RETURN }
}

object GetVariableCommand {
  fun composeName(value: PyDebugValue) = generateSequence(value) { it.parent }.map { it.name }.toList().asReversed().joinToString("\t")
}

object ProtocolParser {
  fun parseValue(text: String, frameAccessor: PyFrameAccessor) = parseValues(text, frameAccessor).firstOrNull() ?: throw PyDebuggerException("No value in: $text")

  fun parseValues(text: String, frameAccessor: PyFrameAccessor) = vars(parse(text)).map {
    fun a(n: String) = if (it.hasAttribute(n)) it.getAttribute(n) else null
    fun f(n: String) = a(n).equals("true", true)
    val t = a("type")
    if (t == "DataFrame") DataFrameDebugValue(a("name") ?: "", t, a("qualifier"), a("value"), frameAccessor)
    else PyDebugValue(a("name") ?: "", t, a("qualifier"), a("value"), f("isContainer"), a("shape"), f("isRetVal"), f("isIPythonHidden"), f("isErrorOnEval"), a("typeRendererId"), frameAccessor)
  }

  fun parseArrayValues(text: String, frameAccessor: PyFrameAccessor): ArrayChunk {
    val root = parse(text)
    val array = root.getElementsByTagName("array").item(0) as? Element ?: throw PyDebuggerException("No array in: $text")
    val cols = array.getAttribute("cols").toIntOrNull() ?: 0
    val cells = vars(root).map { it.getAttribute("value") }
    return ArrayChunk(null, array.getAttribute("rows").toIntOrNull() ?: 0, cols, array.getAttribute("format").ifEmpty { null },
                      array.getAttribute("type").ifEmpty { null }, if (cols > 0) cells.chunked(cols) else emptyList())
  }

  private fun parse(text: String) = try {
    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(text))).documentElement
  }
  catch (e: Exception) {
    throw PyDebuggerException("Cannot parse: $text")
  }

  private fun vars(root: Element) = root.getElementsByTagName("var").let { n -> (0 until n.length).map { n.item(it) as Element } }
}
