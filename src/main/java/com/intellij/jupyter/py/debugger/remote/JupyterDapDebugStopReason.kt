package com.intellij.jupyter.py.debugger.remote

/**
 * The reasons a DAP `stopped` event gives, in the order the protocol lists them; a reason's name is
 * the event's reason in upper case. The ordinal is what a suspended thread carries as its stop
 * reason.
 */
enum class JupyterDapDebugStopReason {
  /**
   * Order matters: moving an entry changes the ordinals suspended threads carry.
   */
  STEP,
  BREAKPOINT,
  EXCEPTION,
  PAUSE,
  ENTRY,
  GOTO,
}
