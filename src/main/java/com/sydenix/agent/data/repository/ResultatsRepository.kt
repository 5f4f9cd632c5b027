package com.sydenix.agent.data.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sydenix.agent.data.api.AgentApiService
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.model.Resultat
import kotlinx.coroutines.flow.first
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ResultatsRepository @Inject constructor(
    private val apiService: AgentApiService,
    private val agentConfigDataStore: AgentConfigDataStore,
    private val gson: Gson
) {
    /** Results of [date] (all when null); the last list received when the API fails. */
    suspend fun getResultats(date: LocalDate?): Result<Cached<List<Resultat>>> {
        val remote = runCatching { apiService.getResultats(date?.toString()) }
        remote.getOrNull()?.data?.let {
            agentConfigDataStore.saveCachedResultats(gson.toJson(it))
            return Result.success(Cached(it, false))
        }
        val cached = agentConfigDataStore.cachedResultats.first()
            ?.let { gson.fromJson<List<Resultat>>(it, object : TypeToken<List<Resultat>>() {}.type) }
        return cached?.let { Result.success(Cached(it, true)) }
            ?: Result.failure(remote.exceptionOrNull() ?: IllegalStateException("Résultats indisponibles"))
    }
}
