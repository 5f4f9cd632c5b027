/*
 * Cold Flow that negates every value of its source; each collect starts a new collection of the
 * source, so nothing is shared between collectors.
 */
package com.sydenix.agent.data.config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps the upstream flow through its collector into a Boolean flow.
class ServerAvailableFlow(private val flow: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection wraps the downstream collector in a fresh ServerAvailableFlowCollector.
        flow.collect(ServerAvailableFlowCollector(collector))
    }
}
