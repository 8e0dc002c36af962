// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.lookup
import com.intellij.codeInsight.completion.InsertHandler
import com.intellij.codeInsight.completion.InsertionContext
import javax.swing.Icon
class LookupElementBuilder private constructor(
  override val lookupString: String,
  val tailText: String? = null,
  val isTailGrayed: Boolean = false,
  val typeText: String? = null,
  val icon: Icon? = null,
  val insertHandler: InsertHandler<LookupElement>? = null,
  val `object`: Any = lookupString,
) : LookupElement() {
  private fun copy(
    tailText: String? = this.tailText,
    isTailGrayed: Boolean = this.isTailGrayed,
    typeText: String? = this.typeText,
    icon: Icon? = this.icon,
    insertHandler: InsertHandler<LookupElement>? = this.insertHandler,
  ): LookupElementBuilder =
    LookupElementBuilder(lookupString, tailText, isTailGrayed, typeText, icon, insertHandler, `object`).also { copy ->
      copy.copyUserDataFrom(this)
    }
  private fun copyUserDataFrom(other: LookupElementBuilder) {
    other.userDataKeys.forEach { key -> putRaw(key, other.getRaw(key)) }
  }
  private val userDataKeys = mutableSetOf<com.intellij.openapi.util.Key<*>>()
  override fun <T> putUserData(key: com.intellij.openapi.util.Key<T>, value: T?) {
    userDataKeys.add(key)
    super.putUserData(key, value)
  }
  @Suppress("UNCHECKED_CAST")
  private fun putRaw(key: com.intellij.openapi.util.Key<*>, value: Any?) = putUserData(key as com.intellij.openapi.util.Key<Any?>, value)
  private fun getRaw(key: com.intellij.openapi.util.Key<*>): Any? = getUserData(key)
  fun appendTailText(tailText: String, grayed: Boolean): LookupElementBuilder =
    copy(tailText = (this.tailText ?: "") + tailText, isTailGrayed = grayed)
  fun withTailText(tailText: String?, grayed: Boolean = false): LookupElementBuilder = copy(tailText = tailText, isTailGrayed = grayed)
  fun withTypeText(typeText: String?): LookupElementBuilder = copy(typeText = typeText)
  fun withIcon(icon: Icon?): LookupElementBuilder = copy(icon = icon)
  fun withInsertHandler(insertHandler: InsertHandler<LookupElement>?): LookupElementBuilder = copy(insertHandler = insertHandler)
  override fun handleInsert(context: InsertionContext) {
    insertHandler?.handleInsert(context, this)
  }
  companion object {
    @JvmStatic
    fun create(lookupString: String): LookupElementBuilder = LookupElementBuilder(lookupString)
    @JvmStatic
    fun create(`object`: Any, lookupString: String): LookupElementBuilder = LookupElementBuilder(lookupString, `object` = `object`)
  }
}
