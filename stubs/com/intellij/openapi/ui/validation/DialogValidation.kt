// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui.validation
import com.intellij.openapi.ui.ValidationInfo
fun interface DialogValidation {
  fun validate(): ValidationInfo?
  fun interface WithParameter<T> {
    fun curry(parameter: T): DialogValidation
  }
}
fun validationErrorFor(isNotValid: (String) -> String?): DialogValidation.WithParameter<() -> String> =
  DialogValidation.WithParameter { getter -> DialogValidation { isNotValid(getter())?.let { ValidationInfo(it) } } }
