// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.daemon
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import java.util.*
class DaemonCodeAnalyzer private constructor() {
  private val disabled = Collections.synchronizedSet(mutableSetOf<PsiFile>())
  // This only records the flag, whereas IntelliJ actually stops or resumes highlighting of that
  // file.
  fun setHighlightingEnabled(file: PsiFile, value: Boolean) {
    if (value) disabled.remove(file) else disabled.add(file)
  }
  companion object {
    private val instances = Collections.synchronizedMap(WeakHashMap<Project, DaemonCodeAnalyzer>())
    @JvmStatic fun getInstance(project: Project) = instances.getOrPut(project) { DaemonCodeAnalyzer() }
  }
}
