// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.observable.properties

import com.intellij.openapi.Disposable

interface ObservableProperty<T> {
  fun get(): T

  fun afterChange(listener: (T) -> Unit)

  /**
   * The disposable is ignored here, so the listener is never removed, unlike the IDE.
   */
  fun afterChange(parentDisposable: Disposable?, listener: (T) -> Unit) = afterChange(listener)
}

interface ObservableMutableProperty<T> : ObservableProperty<T> {
  fun set(value: T)
}
