/*
 * Maps each Preferences snapshot to the string under AuthRepository.KEY_MARIAGE_GRATUIT_MONTANT,
 * so downstream never sees null.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MariageGratuitMontantMappedCollector(private val collector: FlowCollector<String>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key emits "0"; stored text passes through unparsed, so non-numeric values
        // reach collectors.
        collector.emit(value[AuthRepository.KEY_MARIAGE_GRATUIT_MONTANT] ?: "0")
    }
}
