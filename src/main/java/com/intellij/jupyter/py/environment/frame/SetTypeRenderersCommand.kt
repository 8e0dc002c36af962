package com.intellij.jupyter.py.environment.frame

import com.jetbrains.python.debugger.PyUserTypeRenderer

/**
 * Hands the user's type renderers to the helper module, so the next frame shows their values and
 * children. Each renderer goes as a dict: the type it applies to, its value expression (None for the
 * default value), its children expressions (None for the default children) and whether only the
 * listed children are shown.
 */
object SetTypeRenderersCommand {
  fun buildCommand(typeRenderers: List<PyUserTypeRenderer>): String {
    // An empty renderer list is sent as [].
    val renderers = typeRenderers.joinToString(", ", prefix = "[", postfix = "]") { renderer ->
      val value = if (renderer.isDefaultValueFormatter) "None" else pythonStringLiteral(renderer.expression)
      // With custom children, each child expression becomes a literal in a list; two children a
      // and b give ['a', 'b'].
      val children = if (renderer.isDefaultChildrenFormatter) "None"
      else renderer.childrenList.joinToString(", ", prefix = "[", postfix = "]") { pythonStringLiteral(it.expression) }
      "{'type': ${pythonStringLiteral(renderer.toType)}, 'value': $value, 'children': $children, " +
      "'only_listed': ${pythonBoolean(renderer.isShowOnlyListedAttributes)}}"
    }
    return helperCommandBuilder()
      .addFunctionCallWithNoQuotedArguments(helperFunction("set_user_type_renderers"), renderers)
      .buildHelperCommand()
  }
}
