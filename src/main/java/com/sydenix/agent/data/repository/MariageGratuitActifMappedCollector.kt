/*
 * Maps each Preferences snapshot to a Boolean flag read from
 * AuthRepository.KEY_MARIAGE_GRATUIT_ACTIF.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MariageGratuitActifMappedCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Only the exact text "true" gives true; a missing key, "TRUE" or "1" gives false.
        collector.emit(value[AuthRepository.KEY_MARIAGE_GRATUIT_ACTIF] == "true")
    }
}
