/*
 * A fixed set: isEnabled is true only for "OFFLINE_ENGINE_ENABLED", matched exactly.
 */
package com.sydenix.agent.data.config

/** Features switched on in this build. */
object FeatureFlags {
    private val enabled = setOf("OFFLINE_ENGINE_ENABLED")

    fun isEnabled(name: String): Boolean = name in enabled
}
