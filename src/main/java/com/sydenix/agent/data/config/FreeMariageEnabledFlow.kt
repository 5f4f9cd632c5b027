/*
 * Emits the free-mariage flag for each preferences snapshot; an unset key reads true, not false.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

fun Flow<Preferences>.freeMariageEnabledFlow(): Flow<Boolean> = map { prefs ->
    prefs[AgentConfigDataStore.FREE_MARIAGE_ENABLED] ?: true
}
