package com.sydenix.agent.data.local

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * uuid is the primary key, not key, so two rows can hold the same key.
 */
@Entity(tableName = "config_local")
data class ConfigLocal(
    @PrimaryKey val uuid: String,
    val key: String,
    val value: String,
    val timestamp: Long,
    val version: Int,
    val hash: String
)

/**
 * Holds Tirage's fields under snake_case column names, keyed by the draw id, plus the signature,
 * version, checksum, expiration and replay token stored with each draw.
 */
@Entity(tableName = "draw_cache")
data class DrawCacheEntity(
    @PrimaryKey val id: Int,
    val nom: String,
    val type: String,
    @ColumnInfo(name = "heure_ouverture") val heureOuverture: String,
    @ColumnInfo(name = "heure_fermeture") val heureFermeture: String,
    @ColumnInfo(name = "heure_tirage") val heureTirage: String,
    val etat: String,
    val jours: String?,
    @ColumnInfo(name = "session_key") val sessionKey: String?,
    val signature: String,
    val version: Int,
    val checksum: String,
    val expiration: Long,
    @ColumnInfo(name = "replay_token") val replayToken: String
)

/** A ticket sold offline; [lignesJson] holds its lines, [status] a [com.sydenix.agent.data.config.TicketState] name. */
@Entity(tableName = "pending_tickets")
data class PendingTicketEntity(
    @PrimaryKey val uuid: String,
    val ticketNo: String,
    val tirageId: Int,
    val tirageNom: String,
    val lignesJson: String,
    val total: Double,
    val createdAt: Long,
    val status: String,
    val attempts: Int = 0,
    val lastAttemptAt: Long = 0L,
    val syncedAt: Long? = null
)

/**
 * An append-only table: ClockSnapshotDao only inserts, and Room assigns the id.
 */
@Entity(tableName = "clock_snapshots")
data class ClockSnapshotEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val wallClockMillis: Long,
    val elapsedRealtime: Long
)

/**
 * LocationQueueDao reads these rows oldest first by timestamp and deletes them by id.
 */
@Entity(tableName = "location_queue")
data class LocationQueueEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val timestamp: Long
)

/** The state of a draw's sale on this device. */
@Entity(tableName = "tirage_sessions")
data class TirageSessionEntity(
    @PrimaryKey val tirageId: Int,
    val tirageNom: String,
    val ticketsCount: Int,
    val totalVentes: Double,
    val lastSaleAt: Long
)

/**
 * Also append-only here: IntegrityEventDao only inserts.
 */
@Entity(tableName = "integrity_events")
data class IntegrityEventEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: String,
    val detail: String,
    val timestamp: Long
)

/**
 * OfflineSessionDao.getLockedSession finds a row by locked = 1; uuid is the key for getById,
 * delete and update.
 */
@Entity(tableName = "offline_sessions")
data class OfflineSession(
    @PrimaryKey val uuid: String,
    @ColumnInfo(name = "start_time") val startTime: Long,
    @ColumnInfo(name = "last_sync") val lastSync: Long,
    @ColumnInfo(name = "device_state") val deviceState: String,
    @ColumnInfo(name = "clock_confidence") val clockConfidence: String,
    val timestamp: Long,
    val version: Int,
    val locked: Boolean,
    val hash: String
)

@Entity(tableName = "sync_queue")
data class SyncQueueEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val type: String,
    val payload: String,
    val createdAt: Long
)

/** A ticket sold from this device, kept for the draw detail. */
@Entity(tableName = "local_ticket_cache")
data class LocalTicketCacheEntity(
    @PrimaryKey val ticketId: String,
    val ticketNo: String,
    val tirageId: Int,
    val tirageNom: String,
    val total: Double,
    val createdAt: Long,
    val offline: Boolean
)

/** One batch of offline tickets accepted by the server. */
@Entity(tableName = "sync_ledger")
data class SyncLedgerEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val accepted: Int,
    val rejected: Int,
    val syncedAt: Long
)
