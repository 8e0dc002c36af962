// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.xdebugger.impl.inline

import com.intellij.openapi.editor.EditorCustomElementRenderer

class InlineDebugRenderer : EditorCustomElementRenderer
