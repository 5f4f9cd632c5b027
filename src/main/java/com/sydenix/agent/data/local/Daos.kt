/*
 * Room DAOs over the tables of Entities.kt, plus the converter that stores string lists as one
 * comma-joined column. Suspend methods run once, while the Flow-returning queries emit again
 * whenever Room sees their table change.
 */
package com.sydenix.agent.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.TypeConverter
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ConfigLocalDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(config: ConfigLocal)

    /**
     * key is not the primary key, so several rows may share it; LIMIT 1 returns just one of them,
     * with no order given.
     */
    @Query("SELECT * FROM config_local WHERE `key` = :key LIMIT 1")
    suspend fun getConfig(key: String): ConfigLocal?

    @Query("SELECT * FROM config_local")
    fun getAllConfigs(): Flow<List<ConfigLocal>>
}

@Dao
interface DrawCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(draws: List<DrawCacheEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(draw: DrawCacheEntity)

    @Query("DELETE FROM draw_cache")
    suspend fun deleteAll()

    @Query("SELECT * FROM draw_cache ORDER BY id ASC")
    suspend fun getAllDraws(): List<DrawCacheEntity>

    @Query("SELECT * FROM draw_cache WHERE id = :id")
    suspend fun getDrawById(id: Int): DrawCacheEntity?
}

@Dao
interface PendingTicketDao {
    /**
     * REPLACE on uuid: inserting a ticket again overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(ticket: PendingTicketEntity)

    /**
     * Matches the row by uuid; a ticket not yet inserted is left unwritten.
     */
    @Update
    suspend fun update(ticket: PendingTicketEntity)

    /**
     * Statuses are stored as TicketState names, so PENDING, SYNCING and FAILED rows count as
     * pending; this list is oldest first, the Flow below newest first.
     */
    @Query("SELECT * FROM pending_tickets WHERE status != 'SYNCED' AND status != 'VOID' ORDER BY createdAt ASC")
    suspend fun getPending(): List<PendingTicketEntity>

    @Query("SELECT * FROM pending_tickets WHERE status != 'SYNCED' AND status != 'VOID' ORDER BY createdAt DESC")
    fun getPendingFlow(): Flow<List<PendingTicketEntity>>

    /**
     * Uses the same filter as getPending, as a live count.
     */
    @Query("SELECT COUNT(*) FROM pending_tickets WHERE status != 'SYNCED' AND status != 'VOID'")
    fun countPendingFlow(): Flow<Int>
}

@Dao
interface ClockSnapshotDao {
    @Insert
    suspend fun insert(snapshot: ClockSnapshotEntity)
}

@Dao
interface LocationQueueDao {
    @Insert
    suspend fun insert(location: LocationQueueEntity)

    /**
     * Returns the oldest positions first, at most limit rows; deleteByIds then removes a batch by
     * its ids.
     */
    @Query("SELECT * FROM location_queue ORDER BY timestamp ASC LIMIT :limit")
    suspend fun getBatch(limit: Int): List<LocationQueueEntity>

    @Query("DELETE FROM location_queue WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: List<Long>)

    @Query("SELECT COUNT(*) FROM location_queue")
    suspend fun count(): Int
}

@Dao
interface TirageSessionCacheDao {
    /**
     * REPLACE on tirageId keeps one row per draw.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(session: TirageSessionEntity)

    @Query("SELECT * FROM tirage_sessions WHERE tirageId = :tirageId")
    suspend fun get(tirageId: Int): TirageSessionEntity?

    @Query("SELECT * FROM tirage_sessions WHERE tirageId = :tirageId")
    fun observe(tirageId: Int): Flow<TirageSessionEntity?>
}

@Dao
interface IntegrityEventDao {
    @Insert
    suspend fun insert(event: IntegrityEventEntity)
}

@Dao
interface OfflineSessionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(session: OfflineSession)

    @Delete
    suspend fun delete(session: OfflineSession)

    @Update
    suspend fun update(session: OfflineSession)

    @Query("SELECT * FROM offline_sessions WHERE uuid = :uuid LIMIT 1")
    suspend fun getById(uuid: String): OfflineSession?

    @Query("SELECT * FROM offline_sessions")
    fun getAllFlow(): Flow<List<OfflineSession>>

    /**
     * Room stores Boolean as 0 or 1; if several sessions are locked, one of them is returned.
     */
    @Query("SELECT * FROM offline_sessions WHERE locked = 1 LIMIT 1")
    suspend fun getLockedSession(): OfflineSession?
}

@Dao
interface SyncQueueDao {
    @Insert
    suspend fun insert(item: SyncQueueEntity)
}

@Dao
interface LocalTicketCacheDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(ticket: LocalTicketCacheEntity)

    @Query("SELECT * FROM local_ticket_cache WHERE tirageId = :tirageId ORDER BY createdAt DESC")
    fun observeByTirage(tirageId: Int): Flow<List<LocalTicketCacheEntity>>
}

@Dao
interface SyncLedgerDao {
    @Insert
    suspend fun insert(entry: SyncLedgerEntity)
}

class OfflineTypeConverters {
    /**
     * Joins without escaping, e.g. ["a","b"] becomes "a,b"; an item containing a comma comes back
     * split in two.
     */
    @TypeConverter
    fun fromList(value: List<String>): String = value.joinToString(",")

    /**
     * An empty column reads as an empty list, so a list holding one empty string also comes back
     * empty.
     */
    @TypeConverter
    fun toList(value: String): List<String> = if (value.isEmpty()) emptyList() else value.split(",")
}
