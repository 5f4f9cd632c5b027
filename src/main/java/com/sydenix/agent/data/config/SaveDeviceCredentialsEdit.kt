/*
 * Edit block that writes the device id, secret and name in one call; when passed to DataStore's
 * edit, all three keys are committed together.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.MutablePreferences

internal class SaveDeviceCredentialsEdit(
    private val deviceId: String,
    private val deviceSecret: String,
    private val deviceName: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[AgentConfigDataStore.DEVICE_ID] = deviceId
        prefs[AgentConfigDataStore.DEVICE_SECRET] = deviceSecret
        prefs[AgentConfigDataStore.DEVICE_NAME] = deviceName
    }
}
