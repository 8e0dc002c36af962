package com.intellij.jupyter.py.actions.convert

import com.intellij.execution.process.ProcessOutput

/**
 * Thrown when an nbconvert run ends with a nonzero exit code; [output] is the whole output of that
 * run, and the message names the exit code and what the run printed on stderr.
 */
class JupyterNbConvertOperationException(val output: ProcessOutput) :
  Exception("nbconvert failed with exit code ${output.exitCode}: ${output.stderr.ifBlank { output.stdout }.trim()}")
