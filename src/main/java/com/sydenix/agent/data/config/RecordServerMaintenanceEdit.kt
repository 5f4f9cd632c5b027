/*
 * Edit block that marks the server as in maintenance by storing true under SERVER_IN_MAINTENANCE.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.MutablePreferences

internal class RecordServerMaintenanceEdit : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[AgentConfigDataStore.SERVER_IN_MAINTENANCE] = true
    }
}
