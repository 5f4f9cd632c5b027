/*
 * Forwards each Preferences snapshot downstream as the value under
 * AuthRepository.KEY_BORLETTE_SLOGAN, or null when that key is absent.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class BorletteSloganMappedCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[AuthRepository.KEY_BORLETTE_SLOGAN])
    }
}
