// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.lang;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
public abstract class Language {
  private static final Map<String, Language> ourRegistry = new ConcurrentHashMap<>();
  public static final Language ANY = new Language("") { };
  private final Language myBaseLanguage;
  private final String myID;
  protected Language(String id) { this(null, id); }
  protected Language(Language baseLanguage, String id) {
    myBaseLanguage = baseLanguage;
    myID = id;
    // A second language registered under an ID already in use is silently ignored here and the
    // first one stays, while the IntelliJ Platform reports a duplicate language ID as an error.
    ourRegistry.putIfAbsent(id, this);
  }
  public static Language findLanguageByID(String id) { return id == null ? null : ourRegistry.get(id); }
  public String getDisplayName() { return myID; }
  public Language getBaseLanguage() { return myBaseLanguage; }
  public final boolean isKindOf(Language another) {
    for (Language l = this; l != null; l = l.getBaseLanguage()) {
      if (l.equals(another)) return true;
    }
    return false;
  }
  public String toString() { return "Language: " + myID; }
}
