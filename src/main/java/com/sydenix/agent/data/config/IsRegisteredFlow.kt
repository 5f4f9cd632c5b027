package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

// Registered only once both the device id and the device secret are stored.
fun Flow<Preferences>.isRegisteredFlow(): Flow<Boolean> = map { prefs ->
    prefs[AgentConfigDataStore.DEVICE_ID] != null &&
            prefs[AgentConfigDataStore.DEVICE_SECRET] != null
}
