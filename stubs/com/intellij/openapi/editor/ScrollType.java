// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.editor;
public enum ScrollType { CENTER, CENTER_UP }
