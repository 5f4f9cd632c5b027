/*
 * Merges five sources into one SyncUiState: the pending queue, connectivity, sync progress,
 * offline limits and the latest clock record. It then overlays a one-shot result message. A manual
 * sync clears that message, runs the sync manager with force set, and writes a summary when it
 * returns.
 */
package com.sydenix.agent.ui.screens.sync

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydenix.agent.data.clock.ClockHistoryEntity
import com.sydenix.agent.data.local.ClockHistoryDao
import com.sydenix.agent.data.local.PendingTicketDao
import com.sydenix.agent.data.local.PendingTicketEntity
import com.sydenix.agent.data.network.NetworkMonitor
import com.sydenix.agent.data.sync.OfflineLimitEnforcer
import com.sydenix.agent.data.sync.OfflineLimits
import com.sydenix.agent.data.sync.SyncManager
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import javax.inject.Inject

data class SyncUiState(
    val pending: List<PendingTicketEntity> = emptyList(),
    val isOnline: Boolean = false,
    val isSyncing: Boolean = false,
    val limits: OfflineLimits,
    val latestClock: ClockHistoryEntity? = null,
    val message: String? = null
) {
    /**
     * Recomputed from the pending list on every read. An empty queue gives 0.0.
     */
    val pendingAmount: Double get() = pending.sumOf { it.total }
}

@HiltViewModel
class SyncViewModel @Inject constructor(
    private val syncManager: SyncManager,
    pendingTicketDao: PendingTicketDao,
    networkMonitor: NetworkMonitor,
    offlineLimitEnforcer: OfflineLimitEnforcer,
    clockHistoryDao: ClockHistoryDao
) : ViewModel() {
    private val message = MutableStateFlow<String?>(null)

    /**
     * The typed combine takes at most five flows, so the message flow joins through an outer
     * combine. Eager sharing starts collecting at construction. The initial value reads the
     * limits' current value because limits has no default.
     */
    val uiState: StateFlow<SyncUiState> = combine(
        combine(
            pendingTicketDao.getPendingFlow(), networkMonitor.isOnlineFlow, syncManager.isSyncing,
            offlineLimitEnforcer.limits, clockHistoryDao.getLatestSyncFlow()
        ) { pending, online, syncing, limits, clock -> SyncUiState(pending, online, syncing, limits, clock) },
        message
    ) { state, msg -> state.copy(message = msg) }
        .stateIn(viewModelScope, SharingStarted.Eagerly, SyncUiState(limits = offlineLimitEnforcer.limits.value))

    /** Sends every pending ticket, those past the automatic retry cap included. */
    fun syncNow() {
        // Clearing first removes the previous outcome while the new sync runs.
        message.value = null
        viewModelScope.launch {
            val result = syncManager.syncPending(force = true)
            // An error text wins over the counts. Otherwise sent 3 and failed 1 give "3 envoyé(s),
            // 1 échec(s)".
            message.value = result.error ?: "${result.sent} envoyé(s), ${result.failed} échec(s)"
        }
    }
}
