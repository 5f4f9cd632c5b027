/*
 * Maps a Preferences flow to the cached tirages string by wrapping each collector in
 * CachedTiragesFlowCollector, once per collect call.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CachedTiragesFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        this.upstream.collect(CachedTiragesFlowCollector(collector))
    }
}
