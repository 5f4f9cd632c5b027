package com.sydenix.agent.policy

/**
 * maxOfflineAmount is the total of the tickets (in gourdes) that may wait offline for the server.
 */
data class OfflineBudgetPolicy(
    override val version: Int = 1,
    val maxOfflineAmount: Double = 100_000.0
) : Policy
