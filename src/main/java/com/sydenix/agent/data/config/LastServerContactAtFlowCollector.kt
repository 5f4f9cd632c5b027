/*
 * For every Preferences snapshot, emits the LAST_SERVER_CONTACT_AT value downstream, emitting 0
 * when the key has never been written.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class LastServerContactAtFlowCollector(
    private val downstream: FlowCollector<Long>,
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        downstream.emit(prefs[AgentConfigDataStore.LAST_SERVER_CONTACT_AT] ?: 0L)
    }
}
