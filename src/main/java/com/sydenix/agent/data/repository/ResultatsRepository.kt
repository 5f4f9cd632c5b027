/*
 * Fetches results through apiOrSaved, which returns fresh data or the last list saved, and narrows
 * only the saved list to the requested date.
 */
package com.sydenix.agent.data.repository

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sydenix.agent.data.api.AgentApiService
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.model.Resultat
import java.time.LocalDate
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The saved list comes from the last good call, for whatever date that call asked, so it is kept
 * to entries whose date starts with the date's yyyy-MM-dd text; an empty match still succeeds.
 */
@Singleton
class ResultatsRepository @Inject constructor(
    private val apiService: AgentApiService,
    private val agentConfigDataStore: AgentConfigDataStore,
    private val gson: Gson
) {
    /** Results of [date] (all when null); when the API fails, those of [date] in the last list received. */
    suspend fun getResultats(date: LocalDate?): Result<Cached<List<Resultat>>> =
        apiOrSaved(gson, object : TypeToken<List<Resultat>>() {}.type, "Résultats indisponibles", agentConfigDataStore.cachedResultats,
            agentConfigDataStore::saveCachedResultats) { apiService.getResultats(date?.toString()) }
            .map { if (!it.fromCache || date == null) it else it.copy(value = it.value.filter { r -> r.date.startsWith(date.toString()) }) }
}
