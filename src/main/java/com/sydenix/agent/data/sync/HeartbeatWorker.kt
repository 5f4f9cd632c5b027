/*
 * Runs as a WorkManager job that sends a heartbeat for a registered device and applies the answer.
 * The answer's limits go both to OfflineLimitEnforcer, for the running app, and to
 * ConfigCacheManager, for later starts. A maintenance flag and a ticket number range are stored in
 * AgentConfigDataStore.
 */
package com.sydenix.agent.data.sync

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.sydenix.agent.data.api.DynamicRetrofitProvider
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.config.ConfigCacheManager
import com.sydenix.agent.data.model.HeartbeatRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first

/** Tells the server the device is alive; its answer sets the maintenance flag and the offline limits. */
@HiltWorker
class HeartbeatWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParams: WorkerParameters,
    private val dynamicRetrofitProvider: DynamicRetrofitProvider,
    private val agentConfigDataStore: AgentConfigDataStore,
    private val offlineLimitEnforcer: OfflineLimitEnforcer
) : CoroutineWorker(context, workerParams) {
    /**
     * Result here is WorkManager's result; an unregistered device still reports success, so the
     * work is not retried.
     */
    override suspend fun doWork(): Result = try {
        // The heartbeat speaks for a registered device only (credentials come with the sign-in).
        if (agentConfigDataStore.isRegistered.first()) beat()
        Result.success()
    } catch (e: CancellationException) {
        // CancellationException is itself an Exception, so it is rethrown first to let
        // cancellation through instead of turning it into a retry.
        throw e
    } catch (e: Exception) {
        Result.retry()
    }

    private suspend fun beat() {
        val credentials = agentConfigDataStore.deviceCredentials.first()
        val request = HeartbeatRequest(
            credentials?.deviceId, credentials?.deviceSecret, 0, System.currentTimeMillis(),
            agentConfigDataStore.rangeNeedsExtension.first()
        )
        val info = dynamicRetrofitProvider.api.heartbeat(request).data
        // Recorded as soon as any response is parsed, before its data is checked; a thrown call
        // records nothing.
        agentConfigDataStore.updateServerContact()
        if (info != null) {
            // Only a true flag is recorded; false clears nothing here.
            if (info.maintenance) agentConfigDataStore.recordServerMaintenance()
            offlineLimitEnforcer.updateLimits(info.offlineMaxTickets, info.offlineMaxDurationMillis)
            // Kept for the next start of the app.
            val cache = ConfigCacheManager.getInstance(applicationContext)
            info.offlineMaxTickets?.let { cache.setInt(OfflineLimitEnforcer.CACHE_MAX_TICKETS, it) }
            info.offlineMaxDurationMillis?.let { cache.setString(OfflineLimitEnforcer.CACHE_MAX_DURATION, it.toString()) }
            // The range start is passed again as the third value.
            info.ticketRange?.let { agentConfigDataStore.saveTicketNumberRange(it.start, it.end, it.start) }
        }
    }
}
