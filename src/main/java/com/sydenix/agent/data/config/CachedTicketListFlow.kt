/*
 * Maps a Preferences flow to the cached ticket-list string by wrapping each collector in
 * CachedTicketListFlowCollector, once per collect call.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CachedTicketListFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        this.upstream.collect(CachedTicketListFlowCollector(collector))
    }
}
