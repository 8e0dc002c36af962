// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
public enum ScrollType { RELATIVE, CENTER, CENTER_UP }
