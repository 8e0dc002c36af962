// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.components

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class BaseState {
  protected fun <T> property(defaultValue: T): ReadWriteProperty<BaseState, T> = StoredProperty(defaultValue)

  protected fun <E : Enum<E>> enum(defaultValue: E): ReadWriteProperty<BaseState, E> = StoredProperty(defaultValue)

  /**
   * Only holds the value; no modification count is kept on set, unlike the IDE's BaseState.
   */
  private class StoredProperty<T>(private var value: T) : ReadWriteProperty<BaseState, T> {
    override fun getValue(thisRef: BaseState, property: KProperty<*>): T = value

    override fun setValue(thisRef: BaseState, property: KProperty<*>, value: T) {
      this.value = value
    }
  }
}
