/*
 * Edit block that stores the given string as-is under CACHED_TIRAGES, overwriting any earlier
 * value unparsed.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveCachedTiragesEdit(
    private val json: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[AgentConfigDataStore.CACHED_TIRAGES] = json
    }
}
