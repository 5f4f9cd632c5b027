package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.MutablePreferences

// Records the time of the last server contact and clears the maintenance flag.
internal fun MutablePreferences.updateServerContact() {
    // Wall-clock epoch milliseconds, so a device clock change shifts this value.
    this[AgentConfigDataStore.LAST_SERVER_CONTACT_AT] = System.currentTimeMillis()
    this[AgentConfigDataStore.SERVER_IN_MAINTENANCE] = false
}
