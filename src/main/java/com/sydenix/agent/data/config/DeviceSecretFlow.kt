/*
 * Emits the stored device secret for each preferences snapshot, or null while none is stored.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<Preferences>.deviceSecretFlow(): Flow<String?> = map { prefs ->
    prefs[AgentConfigDataStore.DEVICE_SECRET]
}
