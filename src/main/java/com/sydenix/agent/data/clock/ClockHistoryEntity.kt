package com.sydenix.agent.data.clock

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A reading of the device clock against the server's; [syncedAt] stays null until sent. */
@Entity(tableName = "clock_history")
data class ClockHistoryEntity(
    @PrimaryKey val uuid: String,
    val clockTimeMillis: Long,
    val serverTimeMillis: Long,
    val driftMillis: Long,
    val syncedAt: Long? = null
)
