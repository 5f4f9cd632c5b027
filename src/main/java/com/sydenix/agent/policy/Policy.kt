package com.sydenix.agent.policy

/**
 * Common contract for versioned policies.
 */
sealed interface Policy {
    /**
     * Sealed, so every implementer must sit in this module and package.
     */
    val version: Int
}
