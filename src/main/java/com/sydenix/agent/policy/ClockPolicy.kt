/*
 * Immutable versioned policy with rotation and overlap in days and a drift limit in milliseconds.
 */
package com.sydenix.agent.policy

data class ClockPolicy(
    override val version: Int = 1,
    val rotationDays: Int = 30,
    val overlapDays: Int = 7,
    val maxDriftMillis: Long = 5000L
) : Policy
