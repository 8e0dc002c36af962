// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.lang;
import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.project.Project;
public final class LanguageNamesValidation {
  public static final LanguageNamesValidation INSTANCE = new LanguageNamesValidation();
  private static final NamesValidator PLAIN = new NamesValidator() {
    public boolean isIdentifier(String name, Project project) {
      if (name == null || name.isEmpty()) return false;
      if (!(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) return false;
      for (int i = 1; i < name.length(); i++) {
        char c = name.charAt(i);
        if (!(Character.isLetterOrDigit(c) || c == '_')) return false;
      }
      return true;
    }
  };
  private LanguageNamesValidation() { }
  public NamesValidator forLanguage(Language language) {
    // The language argument is ignored, so every language gets this one letter, digit and
    // underscore check, whereas the platform returns the validator registered for that language.
    return PLAIN;
  }
}
