// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.completion
import com.intellij.codeInsight.lookup.LookupElement
class CompletionResult(val lookupElement: LookupElement) {
  override fun toString(): String = lookupElement.lookupString
}
