/*
 * Groups the device id, secret and name exposed by AgentConfigDataStore.deviceCredentials.
 */
package com.sydenix.agent.data.config

data class DeviceCredentials(
    val deviceId: String,
    val deviceSecret: String,
    val deviceName: String
)
