/*
 * Refreshes the draw cache from the server. Each tirage becomes a row stamped with an end-of-day
 * expiration and a SHA-256 checksum of its fields, and the whole table is replaced.
 */
package com.sydenix.agent.data.sync

import com.sydenix.agent.data.api.AgentApiService
import com.sydenix.agent.data.local.DrawCacheDao
import com.sydenix.agent.data.local.DrawCacheEntity
import java.security.MessageDigest
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import javax.inject.Inject

/** Keeps the day's draws in the draw cache, valid until the end of the day, for offline use. */
class DrawSynchronizer @Inject constructor(
    private val apiService: AgentApiService,
    private val drawCacheDao: DrawCacheDao
) {
    /** Replaces the cache with the server's list; returns the number of draws stored (0 when refused). */
    suspend fun sync(): Int {
        val response = apiService.getTirages()
        // A refused answer or one with empty data leaves the cache as it was; an exception from
        // the call is not caught here.
        val tirages = response.data?.takeIf { response.success } ?: return 0
        // The start of tomorrow in the device's zone minus 1 ms is the last millisecond of today,
        // so DrawExpiryManager drops these rows once the day ends.
        val expiration = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1
        val rows = tirages.map { t ->
            val checksum = sha256(listOf(t.id, t.nom, t.type, t.heureOuverture, t.heureFermeture, t.heureTirage, t.etat, t.jours, expiration).joinToString("|"))
            DrawCacheEntity(
                t.id, t.nom, t.type, t.heureOuverture, t.heureFermeture, t.heureTirage, t.etat, t.jours,
                sessionKey = null, signature = checksum, version = 1, checksum = checksum,
                expiration = expiration, replayToken = UUID.randomUUID().toString()
            )
        }
        drawCacheDao.deleteAll()
        drawCacheDao.insertAll(rows)
        return rows.size
    }

    /**
     * Lowercase hex with two digits per byte, 64 characters in all.
     */
    private fun sha256(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
