/*
 * For every Preferences snapshot, emits the CACHED_TIRAGES value downstream, or null when the key
 * is absent, even if unchanged.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class CachedTiragesFlowCollector(
    private val downstream: FlowCollector<String?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        downstream.emit(prefs[AgentConfigDataStore.CACHED_TIRAGES])
    }
}
