/*
 * Declares the Room database that holds the agent's local data: configuration, draw and ticket
 * caches, pending and queued sync work, and clock, location, device identity and integrity
 * records. Room generates the implementation, and each abstract accessor hands out the DAO for one
 * of these tables.
 */
package com.sydenix.agent.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.sydenix.agent.data.clock.ClockHistoryEntity
import com.sydenix.agent.device.DeviceIdentityDao
import com.sydenix.agent.device.DeviceIdentityEntity

/**
 * Any schema change to a listed entity needs a higher version than 5; without a matching migration
 * or a destructive fallback on the builder, Room fails to open an older database. Schema export is
 * off, so no schema file is written.
 */
@Database(
    entities = [
        ConfigLocal::class,
        DrawCacheEntity::class,
        PendingTicketEntity::class,
        ClockSnapshotEntity::class,
        LocationQueueEntity::class,
        DeviceIdentityEntity::class,
        TirageSessionEntity::class,
        IntegrityEventEntity::class,
        OfflineSession::class,
        SyncQueueEntity::class,
        LocalTicketCacheEntity::class,
        SyncLedgerEntity::class,
        ClockHistoryEntity::class
    ],
    version = 5,
    exportSchema = false
)
/**
 * Declared at database level, so these converters apply to every entity and DAO here.
 */
@TypeConverters(OfflineTypeConverters::class)
abstract class AgentDatabase : RoomDatabase() {
    abstract fun configLocalDao(): ConfigLocalDao
    abstract fun drawCacheDao(): DrawCacheDao
    abstract fun pendingTicketDao(): PendingTicketDao
    abstract fun clockSnapshotDao(): ClockSnapshotDao
    abstract fun locationQueueDao(): LocationQueueDao
    abstract fun deviceIdentityDao(): DeviceIdentityDao
    abstract fun tirageSessionCacheDao(): TirageSessionCacheDao
    abstract fun integrityEventDao(): IntegrityEventDao
    abstract fun offlineSessionDao(): OfflineSessionDao
    abstract fun syncQueueDao(): SyncQueueDao
    abstract fun localTicketCacheDao(): LocalTicketCacheDao
    abstract fun syncLedgerDao(): SyncLedgerDao
    abstract fun clockHistoryDao(): ClockHistoryDao
}
