// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.wsl.target

import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.execution.wsl.WSLDistribution

class WslTargetEnvironmentConfiguration(var distribution: WSLDistribution? = null) : TargetEnvironmentConfiguration()
