// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.pom

interface Navigatable
