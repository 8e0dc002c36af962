// Plain stand-in of the IDE host: only what this plug-in calls.
package com.jetbrains.python.debugger.pydev.dataviewer

class DataViewerCommandBuilder

class DataViewerCommandResult
