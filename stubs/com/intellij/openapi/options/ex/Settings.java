// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.options.ex;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.options.Configurable;
import java.util.List;
public class Settings {
  public static final DataKey<Settings> KEY = DataKey.create("settings.editor");
  private final List<Configurable> myConfigurables;
  private Configurable mySelected;
  public Settings(List<Configurable> configurables) { myConfigurables = List.copyOf(configurables); }
  public <T extends Configurable> T find(Class<T> type) {
    for (Configurable configurable : myConfigurables) if (type.isInstance(configurable)) return type.cast(configurable);
    return null;
  }
  /**
   * Only records the choice, while IntelliJ's select also switches the open settings page.
   */
  public void select(Configurable configurable) { mySelected = configurable; }
  public Configurable getSelected() { return mySelected; }
}
