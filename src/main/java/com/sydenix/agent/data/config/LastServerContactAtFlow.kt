/*
 * Maps a Preferences flow to the last server contact value as a Long, wrapping each collector in
 * LastServerContactAtFlowCollector.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LastServerContactAtFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Long> {
    override suspend fun collect(collector: FlowCollector<Long>) {
        this.upstream.collect(LastServerContactAtFlowCollector(collector))
    }
}
