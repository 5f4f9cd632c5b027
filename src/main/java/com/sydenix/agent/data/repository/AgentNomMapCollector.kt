/*
 * Converts each DataStore Preferences snapshot into the stored agent name, or null when that key
 * is missing.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AgentNomMapCollector(private val downstream: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        downstream.emit(value[AuthRepository.KEY_AGENT_NOM])
    }
}
