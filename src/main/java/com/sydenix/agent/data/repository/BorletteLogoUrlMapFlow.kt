/*
 * Turns a Preferences flow into a flow of the logo URL and passes on every snapshot, repeats
 * included.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The logo URL of the active borlette.
 */
class BorletteLogoUrlMapFlow(private val upstream: Flow<Preferences>) : Flow<String?> {
    /**
     * Each call collects the upstream again, through a new collector.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(BorletteLogoUrlMapCollector(collector))
    }
}
