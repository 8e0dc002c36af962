// Plain stand-in of the IDE host: only what this plug-in calls.
package com.intellij.execution.wsl

import java.util.concurrent.ConcurrentHashMap

class WslDistributionManager {
  private val distributions = ConcurrentHashMap<String, WSLDistribution>()

  fun getOrCreateDistributionByMsId(msId: String): WSLDistribution = distributions.computeIfAbsent(msId) { WSLDistribution(it) }

  companion object {
    private val instance = WslDistributionManager()

    @JvmStatic
    fun getInstance(): WslDistributionManager = instance
  }
}
