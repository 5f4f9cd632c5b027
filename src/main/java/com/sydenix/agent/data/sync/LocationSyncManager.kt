/*
 * Stores device positions in a local queue and uploads them when online. enqueue writes one point
 * and triggers uploadPending. uploadPending sends the queue in batches, deletes only what the
 * server accepted, and then asks SyncManager to send pending offline tickets.
 */
package com.sydenix.agent.data.sync

import com.sydenix.agent.data.api.DynamicRetrofitProvider
import com.sydenix.agent.data.local.LocationQueueDao
import com.sydenix.agent.data.local.LocationQueueEntity
import com.sydenix.agent.data.model.LocationBatch
import com.sydenix.agent.data.model.LocationPoint
import com.sydenix.agent.data.network.NetworkMonitor
import javax.inject.Inject
import javax.inject.Provider

/** Queues the device positions and uploads them in batches of [BATCH_SIZE]. */
class LocationSyncManager @Inject constructor(
    private val locationQueueDao: LocationQueueDao,
    private val networkMonitor: NetworkMonitor,
    private val syncManagerProvider: Provider<SyncManager>,
    private val dynamicRetrofitProvider: DynamicRetrofitProvider
) {
    suspend fun enqueue(point: LocationPoint) {
        locationQueueDao.insert(LocationQueueEntity(latitude = point.latitude, longitude = point.longitude, accuracy = point.accuracy, timestamp = point.timestamp))
        // Upload failures are swallowed, and the point stays queued for the next attempt.
        if (networkMonitor.isOnline()) runCatching { uploadPending() }
    }

    /**
     * Uploads the queue and deletes what the server took; returns the number uploaded. Once the
     * server has taken positions, the pending offline tickets are sent too.
     */
    suspend fun uploadPending(): Int {
        var uploaded = 0
        while (true) {
            val batch = locationQueueDao.getBatch(BATCH_SIZE)
            if (batch.isEmpty()) break
            val points = batch.map { LocationPoint(it.latitude, it.longitude, it.accuracy, it.timestamp) }
            // A refused batch stays queued and ends the round.
            if (!dynamicRetrofitProvider.api.uploadLocations(LocationBatch(null, points)).success) break
            locationQueueDao.deleteByIds(batch.map { it.id })
            uploaded += batch.size
            // A short batch means the queue is drained: 250 points go as 100, 100 and 50,
            // returning 250. With exactly 200, a third read returns empty.
            if (batch.size < BATCH_SIZE) break
        }
        // Skipped when an API exception leaves the loop; batches deleted before that stay deleted.
        if (uploaded > 0) syncManagerProvider.get().syncPending()
        return uploaded
    }

    private companion object {
        const val BATCH_SIZE = 100
    }
}
