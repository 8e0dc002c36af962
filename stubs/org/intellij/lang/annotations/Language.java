// Plain stand-in of the IDE host: only what this plug-in calls.
package org.intellij.lang.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.ANNOTATION_TYPE, ElementType.TYPE_USE})
public @interface Language {
  String value();

  String prefix() default "";

  String suffix() default "";
}
