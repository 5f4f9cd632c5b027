/*
 * Turns each preferences snapshot into the offline-print flag, which reads false while unset.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<Preferences>.allowOfflinePrintFlow(): Flow<Boolean> = map { prefs ->
    prefs[AgentConfigDataStore.ALLOW_OFFLINE_PRINT] ?: false
}
