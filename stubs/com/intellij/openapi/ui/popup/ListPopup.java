// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.ui.popup;
public interface ListPopup extends JBPopup { }
