/*
 * Immutable versioned retry and batching settings: delays run from 5000 ms (5 s) to 300000 ms (5
 * min) with at most 10 retries, plus small, medium and large batch sizes and a maximum batch size.
 */
package com.sydenix.agent.policy

data class SyncPolicy(
    override val version: Int = 1,
    val baseDelayMillis: Long = 5000L,
    val maxDelayMillis: Long = 300_000L,
    val maxRetries: Int = 10,
    val smallBatchSize: Int = 20,
    val mediumBatchSize: Int = 50,
    val largeBatchSize: Int = 100,
    val maxBatchSize: Int = 500
) : Policy
