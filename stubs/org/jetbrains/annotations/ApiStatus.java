// Plain stand-in of the IDE host: only what this plug-in calls.
package org.jetbrains.annotations;

import java.lang.annotation.*;

public final class ApiStatus {
  private ApiStatus() {
  }

  @Documented
  @Retention(RetentionPolicy.CLASS)
  @Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD, ElementType.PACKAGE})
  public @interface Internal {
  }
}
