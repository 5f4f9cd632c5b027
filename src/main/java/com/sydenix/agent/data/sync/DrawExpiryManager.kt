/*
 * Removes expired rows from the draw cache by rewriting it with the rows still valid.
 */
package com.sydenix.agent.data.sync

import com.sydenix.agent.data.local.DrawCacheDao
import javax.inject.Inject

class DrawExpiryManager @Inject constructor(private val drawCacheDao: DrawCacheDao) {
    /** Drops the cached draws whose expiration has passed; returns how many went. */
    suspend fun purgeExpired(now: Long = System.currentTimeMillis()): Int {
        val all = drawCacheDao.getAllDraws()
        val kept = all.filter { it.expiration > now }
        // When nothing has expired, the table is left untouched; otherwise it is cleared and
        // refilled, so 5 rows with 2 expired returns 2.
        if (kept.size == all.size) return 0
        drawCacheDao.deleteAll()
        drawCacheDao.insertAll(kept)
        return all.size - kept.size
    }
}
