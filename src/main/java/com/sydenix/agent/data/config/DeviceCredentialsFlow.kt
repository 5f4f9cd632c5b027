/*
 * Maps a Preferences flow to nullable DeviceCredentials by wrapping each collector in
 * DeviceCredentialsFlowCollector, once per collect call, without buffering.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceCredentialsFlow(
    private val upstream: Flow<Preferences>,
) : Flow<DeviceCredentials?> {
    override suspend fun collect(collector: FlowCollector<DeviceCredentials?>) {
        this.upstream.collect(DeviceCredentialsFlowCollector(collector))
    }
}
