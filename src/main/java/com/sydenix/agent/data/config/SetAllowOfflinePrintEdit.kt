/*
 * Edit block that stores the given flag under ALLOW_OFFLINE_PRINT, overwriting the previous
 * setting whether it was true or false.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.MutablePreferences

internal class SetAllowOfflinePrintEdit(
    private val allowed: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[AgentConfigDataStore.ALLOW_OFFLINE_PRINT] = allowed
    }
}
