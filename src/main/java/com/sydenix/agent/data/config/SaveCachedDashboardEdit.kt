/*
 * Edit block that stores the given string as-is under CACHED_DASHBOARD, overwriting any earlier
 * value without parsing it.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveCachedDashboardEdit(
    private val json: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[AgentConfigDataStore.CACHED_DASHBOARD] = json
    }
}
