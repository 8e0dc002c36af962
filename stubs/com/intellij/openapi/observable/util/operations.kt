// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.observable.util

import com.intellij.openapi.observable.properties.ObservableProperty
import java.util.concurrent.CopyOnWriteArrayList

private class DerivedProperty<T>(sources: List<ObservableProperty<*>>, private val compute: () -> T) : ObservableProperty<T> {
  private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

  init {
    for (source in sources) source.afterChange { _ -> val v = compute(); listeners.forEach { it(v) } }
  }

  override fun get(): T = compute()

  override fun afterChange(listener: (T) -> Unit) {
    listeners.add(listener)
  }
}

fun ObservableProperty<Boolean>.not(): ObservableProperty<Boolean> = DerivedProperty(listOf(this)) { !get() }

infix fun ObservableProperty<Boolean>.and(other: ObservableProperty<Boolean>): ObservableProperty<Boolean> =
  DerivedProperty(listOf(this, other)) { get() && other.get() }

infix fun ObservableProperty<Boolean>.or(other: ObservableProperty<Boolean>): ObservableProperty<Boolean> =
  DerivedProperty(listOf(this, other)) { get() || other.get() }

infix fun <T> ObservableProperty<T>.equalsTo(value: T): ObservableProperty<Boolean> = DerivedProperty(listOf(this)) { get() == value }
