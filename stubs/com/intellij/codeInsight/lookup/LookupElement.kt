// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.lookup
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.openapi.util.UserDataHolderBase
abstract class LookupElement : UserDataHolderBase() {
  abstract val lookupString: String
  open val allLookupStrings: Set<String> get() = setOf(lookupString)
  open fun handleInsert(context: InsertionContext) {}
  override fun toString(): String = lookupString
}
