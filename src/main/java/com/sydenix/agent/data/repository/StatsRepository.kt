package com.sydenix.agent.data.repository

import com.google.gson.Gson
import com.sydenix.agent.data.api.AgentApiService
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.model.Dashboard
import com.sydenix.agent.data.model.Stats
import kotlinx.coroutines.flow.first
import javax.inject.Inject
import javax.inject.Singleton

/** A figure and whether it comes from the cache because the API failed. */
data class Cached<T>(val value: T, val fromCache: Boolean)

@Singleton
class StatsRepository @Inject constructor(
    private val apiService: AgentApiService,
    private val agentConfigDataStore: AgentConfigDataStore,
    private val gson: Gson
) {
    suspend fun getStats(period: String): Result<Stats> = runCatching {
        val response = apiService.getStats(period)
        response.data?.takeIf { response.success } ?: error(response.error ?: "Statistiques indisponibles")
    }

    /** Today's dashboard; the last one received when the API fails. */
    suspend fun getDashboard(): Result<Cached<Dashboard>> {
        val remote = runCatching { apiService.getDashboard() }
        remote.getOrNull()?.data?.let {
            agentConfigDataStore.saveCachedDashboard(gson.toJson(it))
            return Result.success(Cached(it, false))
        }
        val cached = agentConfigDataStore.cachedDashboard.first()?.let { gson.fromJson(it, Dashboard::class.java) }
        return cached?.let { Result.success(Cached(it, true)) }
            ?: Result.failure(remote.exceptionOrNull() ?: IllegalStateException("Tableau de bord indisponible"))
    }
}
