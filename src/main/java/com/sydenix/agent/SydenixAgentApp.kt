/*
 * Application entry point. It gives WorkManager a Hilt worker factory so workers get injected
 * dependencies. At process start it records the start time and loads the offline limits from the
 * config cache on a background scope, while the sync manager starts at once on the calling thread
 * without waiting for that coroutine.
 */
package com.sydenix.agent

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.config.ConfigCacheManager
import com.sydenix.agent.data.local.PendingTicketDao
import com.sydenix.agent.data.sync.OfflineLimitEnforcer
import com.sydenix.agent.data.sync.SyncManager
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class SydenixAgentApp : Hilt_SydenixAgentApp(), Configuration.Provider {
    @Inject lateinit var workerFactory: HiltWorkerFactory
    @Inject lateinit var offlineLimitEnforcer: OfflineLimitEnforcer
    @Inject lateinit var syncManager: SyncManager
    @Inject lateinit var agentConfigDataStore: AgentConfigDataStore
    @Inject lateinit var pendingTicketDao: PendingTicketDao

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope; nothing here cancels it, so
     * it lasts as long as the process.
     */
    private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        super.onCreate()
        appScope.launch {
            agentConfigDataStore.setAppStartTime(System.currentTimeMillis())
            val cache = ConfigCacheManager.getInstance(this@SydenixAgentApp)
            // A cached ticket limit of 0 or less and a duration that does not parse as a number
            // both pass as null, e.g. max tickets 0 and duration "abc" give updateLimits(null,
            // null).
            offlineLimitEnforcer.updateLimits(
                cache.getInt(OfflineLimitEnforcer.CACHE_MAX_TICKETS).takeIf { it > 0 },
                cache.getString(OfflineLimitEnforcer.CACHE_MAX_DURATION).toLongOrNull()
            )
        }
        // Tickets left pending by an earlier run are sent as soon as the network allows.
        syncManager.start()
    }
}
