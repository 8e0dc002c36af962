// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.lookup
import com.intellij.codeInsight.completion.*
import com.intellij.openapi.util.Key
/**
 * Tail text is one string, grayed or not as set by the last appendTailText call, whereas IntelliJ
 * grays each appended fragment separately.
 */
class LookupElementBuilder private constructor(
  override val lookupString: String,
  val tailText: String? = null,
  val isTailGrayed: Boolean = false,
  val typeText: String? = null,
  val insertHandler: InsertHandler<LookupElement>? = null,
  private val data: MutableMap<Key<*>, Any?> = HashMap(),
) : LookupElement() {
  private fun copy(tailText: String? = this.tailText, isTailGrayed: Boolean = this.isTailGrayed, typeText: String? = this.typeText,
                   insertHandler: InsertHandler<LookupElement>? = this.insertHandler) =
    LookupElementBuilder(lookupString, tailText, isTailGrayed, typeText, insertHandler, HashMap(data))
  override fun <T> putUserData(key: Key<T>, value: T?) { data[key] = value }
  @Suppress("UNCHECKED_CAST") override fun <T> getUserData(key: Key<T>) = data[key] as T?
  fun appendTailText(tailText: String, grayed: Boolean) = copy(tailText = (this.tailText ?: "") + tailText, isTailGrayed = grayed)
  fun withTypeText(typeText: String?) = copy(typeText = typeText)
  fun withInsertHandler(insertHandler: InsertHandler<LookupElement>?) = copy(insertHandler = insertHandler)
  override fun handleInsert(context: InsertionContext) { insertHandler?.handleInsert(context, this) }
  companion object {
    @JvmStatic fun create(lookupString: String) = LookupElementBuilder(lookupString)
  }
}
