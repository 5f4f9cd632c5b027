/*
 * Maps a Preferences flow to the server maintenance flag as a Boolean, wrapping each collector in
 * ServerInMaintenanceFlowCollector per collect call.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ServerInMaintenanceFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        this.upstream.collect(ServerInMaintenanceFlowCollector(collector))
    }
}
