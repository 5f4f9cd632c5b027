package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Émet `true` si la plage de numéros de billet doit être étendue (`false` si la valeur est absente). */
internal class RangeNeedsExtensionFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // One Boolean per upstream snapshot; changes to unrelated keys re-emit the same value.
        upstream.collect(RangeNeedsExtensionFlowCollector(collector))
    }
}
