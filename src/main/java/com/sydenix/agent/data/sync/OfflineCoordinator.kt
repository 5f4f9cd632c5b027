/*
 * Exposes connectivity as an offline flag, the negation of each value NetworkMonitor's online flow
 * emits.
 */
package com.sydenix.agent.data.sync

import com.sydenix.agent.data.network.NetworkMonitor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import javax.inject.Inject

class OfflineCoordinator @Inject constructor(networkMonitor: NetworkMonitor) {
    val isOffline: Flow<Boolean> = networkMonitor.isOnlineFlow.map { !it }
}
