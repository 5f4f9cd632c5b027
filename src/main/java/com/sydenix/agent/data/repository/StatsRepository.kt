/*
 * Holds the shared API-or-saved helper and the statistics repository. apiOrSaved runs a call,
 * stores any returned data as JSON and falls back to the stored JSON when no data came.
 * getDashboard uses it, while getStats goes straight to the API with no cache.
 */
package com.sydenix.agent.data.repository

import com.google.gson.Gson
import com.sydenix.agent.data.api.AgentApiService
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.model.ApiResponse
import com.sydenix.agent.data.model.Dashboard
import com.sydenix.agent.data.model.Stats
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import java.lang.reflect.Type
import javax.inject.Inject
import javax.inject.Singleton

/** A figure and whether it comes from the cache because the API failed. */
data class Cached<T>(val value: T, val fromCache: Boolean)

/**
 * The data of [call], saved as JSON through [save]; when the API fails, the last data saved ([saved],
 * of [type]) marked as from the cache, else the failure ([message] when the call gave no exception).
 */
internal suspend fun <T : Any> apiOrSaved(
    gson: Gson,
    type: Type,
    message: String,
    saved: Flow<String?>,
    save: suspend (String) -> Unit,
    call: suspend () -> ApiResponse<T>
): Result<Cached<T>> {
    val remote = runCatching { call() }
    /**
     * Any non-null data counts as fresh, whatever the success flag says.
     */
    remote.getOrNull()?.data?.let {
        save(gson.toJson(it))
        return Result.success(Cached(it, false))
    }
    /**
     * Null when nothing was ever saved, which leads to the failure below.
     */
    val cached = saved.first()?.let { gson.fromJson<T>(it, type) }
    /**
     * A thrown call fails with its own exception; a response without data fails with message.
     */
    return cached?.let { Result.success(Cached(it, true)) }
        ?: Result.failure(remote.exceptionOrNull() ?: IllegalStateException(message))
}

@Singleton
class StatsRepository @Inject constructor(
    private val apiService: AgentApiService,
    private val agentConfigDataStore: AgentConfigDataStore,
    private val gson: Gson
) {
    /**
     * No fallback here: a network error and a refused answer both end as a failed Result.
     */
    suspend fun getStats(period: String): Result<Stats> = runCatching {
        val response = apiService.getStats(period)
        // error() throws IllegalStateException, which runCatching turns into the failure; data is
        // used only when success is true.
        response.data?.takeIf { response.success } ?: error(response.error ?: "Statistiques indisponibles")
    }

    /** Today's dashboard; the last one received when the API fails. */
    suspend fun getDashboard(): Result<Cached<Dashboard>> =
        apiOrSaved(gson, Dashboard::class.java, "Tableau de bord indisponible", agentConfigDataStore.cachedDashboard,
            agentConfigDataStore::saveCachedDashboard) { apiService.getDashboard() }
}
