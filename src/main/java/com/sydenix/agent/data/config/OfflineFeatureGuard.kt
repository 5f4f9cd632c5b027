/*
 * Reports whether the offline engine is on by reading the OFFLINE_ENGINE_ENABLED feature flag.
 */
package com.sydenix.agent.data.config

object OfflineFeatureGuard {
    fun isEnabled(): Boolean = FeatureFlags.isEnabled("OFFLINE_ENGINE_ENABLED")
}
