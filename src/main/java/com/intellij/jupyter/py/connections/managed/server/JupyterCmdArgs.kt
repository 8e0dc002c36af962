package com.intellij.jupyter.py.connections.managed.server

/**
 * The value given to the option [name] in [args], either as `name=value` or as `name value`; the
 * last occurrence wins, as the server reads it. Null when the option is absent or has no value.
 */
internal fun searchCmdArgValue(args: List<String>, name: String): String? {
  var value: String? = null
  args.forEachIndexed { index, arg ->
    when {
      arg.startsWith("$name=") -> value = arg.substring(name.length + 1)
      // A following argument that starts with `-` counts as the next option, not a value. For
      // example, `--x --port` leaves the value unset.
      arg == name -> args.getOrNull(index + 1)?.takeIf { !it.startsWith("-") }?.let { value = it }
    }
  }
  return value
}
