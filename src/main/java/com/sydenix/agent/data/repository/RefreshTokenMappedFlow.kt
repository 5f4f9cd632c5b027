/*
 * Adapts a Preferences flow into a String? flow by wrapping each caller's collector in
 * RefreshTokenMappedCollector, mapping every upstream emission.
 */
package com.sydenix.agent.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RefreshTokenMappedFlow(private val flow: Flow<Preferences>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        flow.collect(RefreshTokenMappedCollector(collector))
    }
}
