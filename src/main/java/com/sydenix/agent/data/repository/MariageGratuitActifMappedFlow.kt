/*
 * Adapts a Preferences flow into a Boolean flow by routing each collect through
 * MariageGratuitActifMappedCollector, one mapped value per upstream emission.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MariageGratuitActifMappedFlow(private val flow: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect(MariageGratuitActifMappedCollector(collector))
    }
}
