/*
 * Adapts a Preferences flow into a non-null String flow via MariageGratuitMontantMappedCollector;
 * each upstream snapshot yields one emission, repeats included.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MariageGratuitMontantMappedFlow(private val flow: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(MariageGratuitMontantMappedCollector(collector))
    }
}
