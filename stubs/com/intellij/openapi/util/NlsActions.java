// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.Nls;

import java.lang.annotation.*;

public final class NlsActions {
  @Retention(RetentionPolicy.CLASS)
  @Target({ElementType.TYPE_USE, ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
  @Nls(capitalization = Nls.Capitalization.Title)
  public @interface ActionText {
  }

  @Retention(RetentionPolicy.CLASS)
  @Target({ElementType.TYPE_USE, ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
  @Nls(capitalization = Nls.Capitalization.Sentence)
  public @interface ActionDescription {
  }
}
