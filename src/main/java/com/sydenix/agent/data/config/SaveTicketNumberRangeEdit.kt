package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Sauvegarde la plage de numéros de billet et la position du compteur local.
 */
internal class SaveTicketNumberRangeEdit(
    private val start: Long,
    private val end: Long,
    private val current: Long,
) : suspend (MutablePreferences) -> Unit {
    /**
     * Stored as decimal strings under string keys, so readers must parse them back; e.g. 1000 is
     * saved as "1000".
     */
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[AgentConfigDataStore.RANGE_START] = start.toString()
        prefs[AgentConfigDataStore.RANGE_END] = end.toString()
        prefs[AgentConfigDataStore.RANGE_CURRENT] = current.toString()
    }
}
