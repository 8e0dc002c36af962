// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.lookup
import com.intellij.codeInsight.completion.InsertionContext
abstract class LookupElement : com.intellij.openapi.util.UserDataHolderBase() {
  abstract val lookupString: String
  open fun handleInsert(context: InsertionContext) {}
  override fun toString() = lookupString
}
