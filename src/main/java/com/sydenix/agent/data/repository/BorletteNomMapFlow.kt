/*
 * Turns a Preferences flow into a flow of the borlette name and passes on every snapshot, repeats
 * included.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The name of the active borlette.
 */
class BorletteNomMapFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    /**
     * Each call collects the upstream again, through a new collector.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(BorletteNomMapCollector(collector))
    }
}
