/*
 * Stateless wrapper used by ServerAvailableFlow: each upstream value yields exactly one downstream
 * emission, in the same order.
 */
package com.sydenix.agent.data.config

import kotlinx.coroutines.flow.FlowCollector

/** Passes on the opposite of each upstream value (e.g. "in maintenance" becomes "available"). */
class ServerAvailableFlowCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        downstream.emit(!value)
    }
}
