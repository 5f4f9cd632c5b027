/*
 * Loads the day's tirages with two fallbacks. A good API answer is stored as JSON in
 * AgentConfigDataStore and then returned. Otherwise that stored JSON is parsed, and if it is
 * missing or unreadable, the DrawCacheDao rows are turned into tirages.
 */
package com.sydenix.agent.data.repository

import com.google.gson.Gson
import com.sydenix.agent.data.api.AgentApiService
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.config.CachedTiragesType
import com.sydenix.agent.data.local.DrawCacheDao
import com.sydenix.agent.data.model.Tirage
import kotlinx.coroutines.flow.first
import javax.inject.Inject
import javax.inject.Singleton

/** The day's tirages, from the API; the last list received (then the offline draw cache) when it fails. */
@Singleton
class DrawRepository @Inject constructor(
    private val apiService: AgentApiService,
    private val agentConfigDataStore: AgentConfigDataStore,
    private val drawCacheDao: DrawCacheDao,
    private val gson: Gson
) {
    suspend fun getTirages(): Result<List<Tirage>> {
        val remote = runCatching { apiService.getTirages() }.getOrNull()
        val tirages = remote?.data
        // A success with null data falls through to the caches, just like a call that threw.
        if (remote != null && remote.success && tirages != null) {
            agentConfigDataStore.saveCachedTirages(gson.toJson(tirages))
            return Result.success(tirages)
        }
        val cached = agentConfigDataStore.cachedTirages.first()
            ?.let { runCatching { gson.fromJson<List<Tirage>>(it, CachedTiragesType().type) }.getOrNull() }
            ?: drawCacheDao.getAllDraws().map {
                Tirage(it.id, it.nom, it.type, it.heureOuverture, it.heureFermeture, it.heureTirage, it.etat, it.jours)
            }.takeIf { it.isNotEmpty() }
        // An empty draw cache counts as no cache, and the failure then carries the server's error,
        // or the default text when the call threw.
        return cached?.let { Result.success(it) }
            ?: Result.failure(IllegalStateException(remote?.error ?: "Impossible de charger les tirages"))
    }

    /**
     * Null both when nothing could be loaded and when no tirage has that id.
     */
    suspend fun getTirage(id: Int): Tirage? = getTirages().getOrNull()?.firstOrNull { it.id == id }
}
