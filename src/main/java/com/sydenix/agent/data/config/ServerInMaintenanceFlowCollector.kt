/*
 * For every Preferences snapshot, emits the SERVER_IN_MAINTENANCE flag downstream, treating an
 * absent key as false, even when unchanged.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class ServerInMaintenanceFlowCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        downstream.emit(prefs[AgentConfigDataStore.SERVER_IN_MAINTENANCE] ?: false)
    }
}
