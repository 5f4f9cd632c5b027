/*
 * Immutable versioned offline limits: a maximum duration in milliseconds, a ticket cap and a
 * Merkle batch size.
 */
package com.sydenix.agent.policy

data class OfflinePolicy(
    override val version: Int = 1,
    val maxDurationMillis: Long = 1_500_000L, // 25 minutes
    val maxTickets: Int = 500,
    val merkleBatchSize: Int = 50
) : Policy
