// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.completion
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.patterns.ElementPattern
import com.intellij.psi.PsiElement
import com.intellij.util.ProcessingContext
open class CompletionContributor {
  private class Registration(val type: CompletionType?, val place: ElementPattern<out PsiElement>, val provider: CompletionProvider<CompletionParameters>)
  private val registrations = mutableListOf<Registration>()
  fun extend(type: CompletionType?, place: ElementPattern<out PsiElement>, provider: CompletionProvider<CompletionParameters>) {
    registrations.add(Registration(type, place, provider))
  }
  open fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    for (registration in registrations) {
      if (result.isStopped) return
      if (registration.type != null && registration.type != parameters.completionType) continue
      val context = ProcessingContext()
      if (registration.place.accepts(parameters.position, context)) {
        registration.provider.addCompletions(parameters, context, result)
      }
    }
  }
  companion object {
    @JvmField
    val EP: ExtensionPointName<CompletionContributor> = ExtensionPointName("com.intellij.completion.contributor")
  }
}
