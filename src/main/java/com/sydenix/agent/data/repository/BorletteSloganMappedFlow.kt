/*
 * Adapts a Preferences flow into a String? flow by wrapping each caller's collector in
 * BorletteSloganMappedCollector, so mapping happens per upstream emission.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BorletteSloganMappedFlow(private val flow: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(BorletteSloganMappedCollector(collector))
    }
}
