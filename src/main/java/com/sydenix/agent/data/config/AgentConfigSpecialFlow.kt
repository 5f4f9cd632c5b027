package com.sydenix.agent.data.config

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Maps the upstream flow through its collector into a Boolean flow.
class AgentConfigSpecialFlow(private val flow: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection wraps the downstream collector in a fresh AgentConfigSpecialCollector.
        flow.collect(AgentConfigSpecialCollector(collector))
    }
}
