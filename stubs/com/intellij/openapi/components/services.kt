// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.components

import com.intellij.openapi.application.ApplicationManager

inline fun <reified T : Any> service(): T = ApplicationManager.getApplication().getService(T::class.java)

suspend inline fun <reified T : Any> serviceAsync(): T = ApplicationManager.getApplication().getService(T::class.java)

inline fun <reified T : Any> ComponentManager.service(): T = getService(T::class.java)

suspend inline fun <reified T : Any> ComponentManager.serviceAsync(): T = getService(T::class.java)
