/*
 * Room table and DAO for one device-identity row, read back under id 1.
 */
package com.sydenix.agent.device

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query

/** The device's own identity, made on the first start; one row, id 1. */
@Entity(tableName = "device_identity")
data class DeviceIdentityEntity(
    @PrimaryKey val id: Long = 1,
    val deviceUuid: String,
    val fingerprint: String?,
    val createdAt: Long
)

@Dao
interface DeviceIdentityDao {
    /**
     * REPLACE means a second insert overwrites the id-1 row; getIdentity returns null until the
     * first insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(value: DeviceIdentityEntity)

    @Query("SELECT * FROM device_identity WHERE id = 1 LIMIT 1")
    suspend fun getIdentity(): DeviceIdentityEntity?
}
