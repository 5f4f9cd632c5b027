/*
 * Turns a Preferences flow into a flow of the access token and passes on every snapshot, repeats
 * included.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Follows the current access token in DataStore.
 */
class GetAccessTokenMapFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    /**
     * Each call collects the upstream again, through a new collector.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(GetAccessTokenMapCollector(collector))
    }
}
