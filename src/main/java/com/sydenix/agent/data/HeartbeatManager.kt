/*
 * Schedules the network-bound periodic HeartbeatWorker and, on the first start() of a process,
 * launches one background job. That job wraps each step in runCatching so a single failure never
 * ends it. It then collects OfflineCoordinator.isOffline for as long as the scope lives, so the
 * draw sync and the position upload repeat on every online value.
 */
package com.sydenix.agent.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.sydenix.agent.data.model.LocationPoint
import com.sydenix.agent.data.sync.DrawExpiryManager
import com.sydenix.agent.data.sync.DrawSynchronizer
import com.sydenix.agent.data.sync.HeartbeatWorker
import com.sydenix.agent.data.sync.LocationSyncManager
import com.sydenix.agent.data.sync.OfflineCoordinator
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The background work started with the app: the periodic heartbeat, and once per process the
 * draw cache expiry, the last known position, then on each return online the draw cache refresh
 * and the position upload.
 */
@Singleton
class HeartbeatManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val offlineCoordinator: OfflineCoordinator,
    private val drawSynchronizer: DrawSynchronizer,
    private val drawExpiryManager: DrawExpiryManager,
    private val locationSyncManager: LocationSyncManager
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val started = AtomicBoolean(false)

    fun start() {
        // Fifteen minutes is WorkManager's shortest allowed period; the work runs only while a
        // network is connected.
        val request = PeriodicWorkRequestBuilder<HeartbeatWorker>(15, TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        // KEEP leaves an already scheduled heartbeat as it is, so calling start() again does not
        // reset its period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        // getAndSet makes the check and the flag one atomic step, so only the first caller gets
        // past it, even across threads.
        if (started.getAndSet(true)) return
        scope.launch {
            runCatching { drawExpiryManager.purgeExpired() }
            lastKnownLocation()?.let { runCatching { locationSyncManager.enqueue(it) } }
            // Each false (online) value runs one round: draw sync, then position upload, in that
            // order; true values are dropped.
            offlineCoordinator.isOffline.filter { !it }.collect {
                runCatching { drawSynchronizer.sync() }
                runCatching { locationSyncManager.uploadPending() }
            }
        }
    }

    /**
     * Returns the newest fix among enabled providers, e.g. a GPS fix at time 1000 and a network
     * fix at 2000 give the network one. Without either location permission, without the service,
     * with no fix, or on any exception from the manager, it returns null.
     */
    private fun lastKnownLocation(): LocationPoint? {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        val manager = context.getSystemService(LocationManager::class.java)
        if (!granted || manager == null) return null
        return runCatching {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        }.getOrNull()?.let { LocationPoint(it.latitude, it.longitude, it.accuracy, it.time) }
    }

    private companion object {
        const val WORK_NAME = "heartbeat"
    }
}
