// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.codeInsight.daemon
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import java.util.Collections
import java.util.WeakHashMap
class DaemonCodeAnalyzer private constructor(val project: Project) {
  private val disabled = Collections.synchronizedSet(mutableSetOf<PsiFile>())
  @Volatile
  var restartCount: Int = 0
    private set
  fun setHighlightingEnabled(file: PsiFile, value: Boolean) {
    if (value) disabled.remove(file) else disabled.add(file)
  }
  fun isHighlightingAvailable(file: PsiFile?): Boolean = file != null && file !in disabled
  fun restart() {
    restartCount++
  }
  fun restart(file: PsiFile) {
    restartCount++
  }
  companion object {
    private val instances = Collections.synchronizedMap(WeakHashMap<Project, DaemonCodeAnalyzer>())
    @JvmStatic
    fun getInstance(project: Project): DaemonCodeAnalyzer = instances.getOrPut(project) { DaemonCodeAnalyzer(project) }
  }
}
