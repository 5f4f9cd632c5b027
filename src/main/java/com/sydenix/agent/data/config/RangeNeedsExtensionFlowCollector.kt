/*
 * Turns each Preferences snapshot into one Boolean read from RANGE_NEEDS_EXTENSION and emits it
 * downstream.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class RangeNeedsExtensionFlowCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key yields false.
        downstream.emit(value[AgentConfigDataStore.RANGE_NEEDS_EXTENSION] ?: false)
    }
}
