// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.lang.refactoring;
import com.intellij.openapi.project.Project;
public interface NamesValidator {
  /**
   * Lacks the IDE's isKeyword method.
   */
  boolean isIdentifier(String name, Project project);
}
