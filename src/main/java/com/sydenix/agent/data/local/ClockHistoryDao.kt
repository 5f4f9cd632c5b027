/*
 * Room access to the clock_history table: inserting entries, reading them newest first by
 * clockTimeMillis, watching unsynced ones and deleting.
 */
package com.sydenix.agent.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.sydenix.agent.data.clock.ClockHistoryEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface ClockHistoryDao {
    /**
     * An entry whose primary key already exists overwrites the old row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(entry: ClockHistoryEntity)

    /**
     * Unsynced means syncedAt is null or 0. Room emits only the first row, which is the newest
     * such entry, or null when there is none, and it emits again whenever the table changes.
     */
    @Query("SELECT * FROM clock_history WHERE syncedAt IS NULL OR syncedAt = 0 ORDER BY clockTimeMillis DESC")
    fun getLatestSyncFlow(): Flow<ClockHistoryEntity?>

    @Query("SELECT * FROM clock_history ORDER BY clockTimeMillis DESC")
    suspend fun getAll(): List<ClockHistoryEntity>

    @Query("DELETE FROM clock_history")
    suspend fun deleteAll()

    @Query("DELETE FROM clock_history WHERE uuid = :uuid")
    suspend fun deleteById(uuid: String)
}
