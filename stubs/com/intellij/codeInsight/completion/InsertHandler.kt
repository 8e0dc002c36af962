// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.completion
import com.intellij.codeInsight.lookup.LookupElement
fun interface InsertHandler<T : LookupElement> {
  fun handleInsert(context: InsertionContext, item: T)
}
