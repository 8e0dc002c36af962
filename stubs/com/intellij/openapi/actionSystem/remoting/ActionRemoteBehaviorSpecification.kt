// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.openapi.actionSystem.remoting

interface ActionRemoteBehaviorSpecification {
  interface BackendOnly : ActionRemoteBehaviorSpecification
}
