/*
 * Builds DeviceCredentials from every Preferences snapshot and emits it downstream, emitting null
 * unless both the id and secret keys are set.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceCredentialsFlowCollector(
    private val downstream: FlowCollector<DeviceCredentials?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        val id = prefs[AgentConfigDataStore.DEVICE_ID]
        val secret = prefs[AgentConfigDataStore.DEVICE_SECRET]
        // A missing name does not block credentials; only id and secret are required, and the name
        // falls back to an empty string.
        val credentials = if (id != null && secret != null) {
            DeviceCredentials(
                id,
                secret,
                prefs[AgentConfigDataStore.DEVICE_NAME] ?: "",
            )
        } else {
            null
        }
        this.downstream.emit(credentials)
    }
}
