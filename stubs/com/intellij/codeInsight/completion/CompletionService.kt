// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.completion
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.lang.Language
open class CompletionService {
  fun performCompletion(parameters: CompletionParameters): List<LookupElement> =
    performCompletion(parameters, contributorsFor(parameters))
  /**
   * Returns the gathered elements as a list, whereas IntelliJ's performCompletion hands each
   * result to a consumer argument.
   */
  fun performCompletion(parameters: CompletionParameters, contributors: List<CompletionContributor>): List<LookupElement> {
    val result = mutableListOf<LookupElement>()
    run(parameters, contributors) { result.add(it) }
    return result
  }
  private fun contributorsFor(parameters: CompletionParameters): List<CompletionContributor> =
    CompletionContributor.EP.entries.mapNotNull { entry ->
      val languageId = entry.attributes["language"]
      val language = languageId?.let { Language.findLanguageByID(it) }
      val applies = languageId == null || languageId == "any" || language == null || parameters.position.language.isKindOf(language)
      if (applies) entry.instance() as? CompletionContributor else null
    }
  companion object {
    private val instance = CompletionService()
    @JvmStatic
    fun getCompletionService(): CompletionService = instance
    internal fun run(parameters: CompletionParameters, contributors: List<CompletionContributor>, consumer: (LookupElement) -> Unit) {
      for ((index, contributor) in contributors.withIndex()) {
        val resultSet = CompletionResultSet(consumer, contributors.drop(index + 1))
        contributor.fillCompletionVariants(parameters, resultSet)
        if (resultSet.isStopped) return
      }
    }
  }
}
