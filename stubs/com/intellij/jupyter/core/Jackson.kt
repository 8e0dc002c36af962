// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.jupyter.core

import com.fasterxml.jackson.databind.*
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper

val jackson = jacksonObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
