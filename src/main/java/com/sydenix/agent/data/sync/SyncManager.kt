/*
 * Sends tickets sold offline to the server and records each outcome. start watches connectivity
 * and the pending count and runs rounds of syncPending with backoff. syncPending, under a mutex,
 * splits the eligible tickets into batches and moves each ticket through TicketStateMachine to
 * SYNCING, then to SYNCED or FAILED. Accepted tickets are copied into the local ticket cache, and
 * isSyncing shows when a round is sending.
 */
package com.sydenix.agent.data.sync

import com.google.gson.Gson
import com.sydenix.agent.data.api.DynamicRetrofitProvider
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.config.TicketState
import com.sydenix.agent.data.config.TicketStateMachine
import com.sydenix.agent.data.local.LocalTicketCacheDao
import com.sydenix.agent.data.local.LocalTicketCacheEntity
import com.sydenix.agent.data.local.PendingTicketDao
import com.sydenix.agent.data.local.PendingTicketEntity
import com.sydenix.agent.data.model.ApiResponse
import com.sydenix.agent.data.model.OfflineSyncRequest
import com.sydenix.agent.data.model.OfflineSyncResult
import com.sydenix.agent.data.model.OfflineTicket
import com.sydenix.agent.data.model.TicketLineWithOptions
import com.sydenix.agent.data.network.NetworkMonitor
import com.sydenix.agent.policy.SyncPolicy
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * sent and failed count the accepted and the not accepted tickets of one round; error holds the
 * last problem, or null when there was none.
 */
data class SyncResult(val sent: Int, val failed: Int, val error: String?)

/**
 * Sends the tickets sold offline to the server.
 *
 * Batch size, by the number of tickets to send: up to mediumBatchSize go in batches of
 * smallBatchSize, up to largeBatchSize in batches of mediumBatchSize, up to maxBatchSize in batches
 * of largeBatchSize, beyond that in batches of maxBatchSize.
 *
 * A ticket whose attempts reached maxRetries is left out of automatic rounds; [syncPending] with
 * force = true (the sync screen) still sends it. Automatic rounds run while the network is up and
 * tickets wait; after a failed round the next one waits [backoffDelay] of the round number.
 */
@Singleton
class SyncManager @Inject constructor(
    private val pendingTicketDao: PendingTicketDao,
    private val dynamicRetrofitProvider: DynamicRetrofitProvider,
    private val networkMonitor: NetworkMonitor,
    private val syncPolicy: SyncPolicy,
    private val gson: Gson,
    private val agentConfigDataStore: AgentConfigDataStore,
    private val localTicketCacheDao: LocalTicketCacheDao
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Serializes syncPending across the automatic loop, LocationSyncManager and the sync screen,
     * so the same tickets are not sent twice at once; the lock is not reentrant.
     */
    private val mutex = Mutex()
    private val _isSyncing = MutableStateFlow(false)
    val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

    fun start() {
        scope.launch {
            // distinctUntilChanged keeps a count change from 3 to 2 from restarting the loop, and
            // collectLatest cancels the running loop as soon as the network drops or the queue
            // empties.
            combine(networkMonitor.isOnlineFlow, pendingTicketDao.countPendingFlow()) { online, count -> online && count > 0 }
                .distinctUntilChanged()
                .collectLatest { shouldSync ->
                    var round = 0
                    while (shouldSync) {
                        // NonCancellable lets a started round finish its state updates even when
                        // collectLatest cancels; the cancellation then lands on delay.
                        val result = withContext(NonCancellable) { syncPending() }
                        // A round with nothing eligible returns no error, so the loop also stops
                        // when every remaining ticket has reached maxRetries. The count stays
                        // above 0, so those tickets wait for a forced sync.
                        if (result.error == null && result.failed == 0) break
                        delay(backoffDelay(round++))
                    }
                }
        }
    }

    /**
     * With base 1000 and max 60000, attempt 0 waits 1000 and attempt 3 waits 8000; attempt 6 would
     * wait 64000 and is capped to 60000. The shift is bounded to 0..30.
     */
    fun backoffDelay(attempt: Int): Long =
        minOf(syncPolicy.maxDelayMillis, syncPolicy.baseDelayMillis * (1L shl attempt.coerceIn(0, 30)))

    suspend fun syncPending(force: Boolean = false): SyncResult = mutex.withLock {
        val pending = pendingTicketDao.getPending().filter { force || it.attempts < syncPolicy.maxRetries }
        // Checked before the network, so an empty queue is never an error, even offline; the
        // offline error below counts as a failed round in start.
        if (pending.isEmpty()) return SyncResult(0, 0, null)
        if (!networkMonitor.isOnline()) return SyncResult(0, 0, "Hors ligne : synchronisation impossible")
        _isSyncing.value = true
        try {
            val deviceId = agentConfigDataStore.deviceId.first()
            var sent = 0
            var failed = 0
            var error: String? = null
            // The batch size comes from the total count: with small 10, medium 50, large 100 and
            // max 200, 30 tickets go as 10, 10, 10 and 500 go as 200, 200, 100.
            for (batch in pending.chunked(batchSize(pending.size))) {
                val syncing = batch.map { it.moveTo(TicketState.SYNCING) }
                // Saved as SYNCING before the request, one batch at a time, so later batches keep
                // their state if the round stops early.
                syncing.forEach { pendingTicketDao.update(it) }
                val response = send(OfflineSyncRequest(deviceId, syncing.map { it.toOfflineTicket() }))
                val now = System.currentTimeMillis()
                // Empty when the call threw or the answer was refused, so every ticket of that
                // batch becomes FAILED; otherwise only the listed uuids count as accepted.
                val accepted = response.getOrNull()?.takeIf { it.success }?.data?.accepted.orEmpty().toSet()
                for (ticket in syncing) {
                    if (ticket.uuid in accepted) {
                        pendingTicketDao.update(ticket.moveTo(TicketState.SYNCED).copy(syncedAt = now))
                        // Copied to the local cache with its original sale time and offline set to
                        // false.
                        localTicketCacheDao.insert(
                            LocalTicketCacheEntity(ticket.uuid, ticket.ticketNo, ticket.tirageId, ticket.tirageNom, ticket.total, ticket.createdAt, offline = false)
                        )
                        sent++
                    } else {
                        // With maxRetries 3, a ticket at 2 attempts that fails again reaches 3 and
                        // drops out of automatic rounds.
                        pendingTicketDao.update(ticket.moveTo(TicketState.FAILED).copy(attempts = ticket.attempts + 1, lastAttemptAt = now))
                        failed++
                    }
                }
                val answer = response.getOrNull()
                if (answer == null) {
                    error = (response.exceptionOrNull() as? HttpException)?.let { "Erreur serveur (${it.code()})" } ?: "Serveur injoignable"
                    // No answer stops the round, so later batches are not sent.
                    break
                }
                // A refused batch does not stop the round: the next batches are still sent, and a
                // later refusal replaces the message.
                if (!answer.success) error = answer.error ?: answer.message ?: "Synchronisation refusée par le serveur"
            }
            SyncResult(sent, failed, error)
        } finally {
            _isSyncing.value = false
        }
    }

    /** Any answer, an HTTP error included, counts as a server contact. */
    private suspend fun send(request: OfflineSyncRequest): Result<ApiResponse<OfflineSyncResult>> = try {
        // CancellationException is an Exception too, so it is rethrown before the generic catch;
        // other failures, such as I/O errors, fail without recording a contact.
        Result.success(dynamicRetrofitProvider.api.syncOfflineTickets(request)).also { agentConfigDataStore.updateServerContact() }
    } catch (e: CancellationException) {
        throw e
    } catch (e: HttpException) {
        agentConfigDataStore.updateServerContact()
        Result.failure(e)
    } catch (e: Exception) {
        Result.failure(e)
    }

    private fun batchSize(count: Int): Int = with(syncPolicy) {
        when {
            count <= mediumBatchSize -> smallBatchSize
            count <= largeBatchSize -> mediumBatchSize
            count <= maxBatchSize -> largeBatchSize
            else -> maxBatchSize
        }
    }

    private fun PendingTicketEntity.moveTo(target: TicketState): PendingTicketEntity {
        // An unknown status string is treated as PENDING.
        val current = runCatching { TicketState.valueOf(status) }.getOrDefault(TicketState.PENDING)
        return copy(status = TicketStateMachine.transition(current, target).name)
    }

    private fun PendingTicketEntity.toOfflineTicket(): OfflineTicket {
        // Gson reads an array class directly; unreadable JSON sends the ticket with no lines.
        val lignes = runCatching { gson.fromJson(lignesJson, Array<TicketLineWithOptions>::class.java).toList() }.getOrDefault(emptyList())
        return OfflineTicket(uuid, ticketNo, tirageId, lignes, total, createdAt)
    }
}
