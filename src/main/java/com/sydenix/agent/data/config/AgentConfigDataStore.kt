/*
 * Persists the agent's runtime state in the "agent_config" preferences DataStore: last server
 * contact time and maintenance flag, offline-print and free-mariage switches, cached JSON
 * payloads, device credentials and a local ticket-number range. Each property builds a new cold
 * Flow on the shared data flow, so collectors see every later edit, and each write is one
 * suspending edit transaction. saveTicketNumberRange installs a range and clears the extension
 * flag. nextTicketNumber then hands out numbers one at a time and raises the flag as the range
 * runs low.
 */
package com.sydenix.agent.data.config

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Because this delegate is top-level, every AgentConfigDataStore in the process shares one
 * DataStore for the "agent_config" file.
 */
private val Context.agentConfigDataStore by preferencesDataStore(name = "agent_config")

/**
 * Réglages de l'agent (contact serveur, caches, identifiants de l'appareil, hors-ligne).
 */
class AgentConfigDataStore(private val context: Context) {
    val data: Flow<Preferences> get() = context.agentConfigDataStore.data

    val lastServerContactAt: Flow<Long> get() = LastServerContactAtFlow(data)
    val serverInMaintenance: Flow<Boolean> get() = ServerInMaintenanceFlow(data)
    /** Le serveur répond normalement (pas de maintenance). */
    val serverAvailable: Flow<Boolean> get() = ServerAvailableFlow(serverInMaintenance)
    val allowOfflinePrint: Flow<Boolean> get() = data.allowOfflinePrintFlow()
    val cachedTicketList: Flow<String?> get() = CachedTicketListFlow(data)
    val cachedTirages: Flow<String?> get() = CachedTiragesFlow(data)
    // Emits null until saveCachedDashboard has written a value, and cachedResultats behaves the
    // same way.
    val cachedDashboard: Flow<String?> get() = data.map { it[CACHED_DASHBOARD] }
    val cachedResultats: Flow<String?> get() = data.map { it[CACHED_RESULTATS] }
    val deviceCredentials: Flow<DeviceCredentials?> get() = DeviceCredentialsFlow(data)
    val deviceId: Flow<String?> get() = data.deviceIdFlow()
    val deviceSecret: Flow<String?> get() = data.deviceSecretFlow()
    val isRegistered: Flow<Boolean> get() = data.isRegisteredFlow()
    val freeMariageEnabled: Flow<Boolean> get() = data.freeMariageEnabledFlow()
    val rangeNeedsExtension: Flow<Boolean> get() = RangeNeedsExtensionFlow(data)

    suspend fun updateServerContact() {
        context.agentConfigDataStore.edit { it.updateServerContact() }
    }

    suspend fun recordServerMaintenance() {
        context.agentConfigDataStore.edit(RecordServerMaintenanceEdit())
    }

    suspend fun setAllowOfflinePrint(allowed: Boolean) {
        context.agentConfigDataStore.edit(SetAllowOfflinePrintEdit(allowed))
    }

    suspend fun setFreeMariageEnabled(enabled: Boolean) {
        context.agentConfigDataStore.edit { it.setFreeMariageEnabled(enabled) }
    }

    suspend fun setAppStartTime(timeMs: Long) {
        context.agentConfigDataStore.edit { it.setAppStartTime(timeMs) }
    }

    suspend fun saveCachedTicketList(json: String) {
        context.agentConfigDataStore.edit(SaveCachedTicketListEdit(json))
    }

    suspend fun saveCachedTirages(json: String) {
        context.agentConfigDataStore.edit(SaveCachedTiragesEdit(json))
    }

    suspend fun saveCachedDashboard(json: String) {
        context.agentConfigDataStore.edit(SaveCachedDashboardEdit(json))
    }

    suspend fun saveCachedResultats(json: String) {
        context.agentConfigDataStore.edit(SaveCachedResultatsEdit(json))
    }

    suspend fun saveDeviceCredentials(deviceId: String, deviceSecret: String, deviceName: String) {
        context.agentConfigDataStore.edit(SaveDeviceCredentialsEdit(deviceId, deviceSecret, deviceName))
    }

    /** A new range from the server; the extension request is then answered. */
    suspend fun saveTicketNumberRange(start: Long, end: Long, current: Long) {
        // The new range and the cleared extension flag are written in one edit, so no reader sees
        // the new range while it is still flagged as needing extension.
        context.agentConfigDataStore.edit {
            SaveTicketNumberRangeEdit(start, end, current).invoke(it)
            it[RANGE_NEEDS_EXTENSION] = false
        }
    }

    /**
     * Prend le prochain numéro de la plage locale, ou null quand elle est épuisée ou absente.
     * Signale RANGE_NEEDS_EXTENSION quand il reste moins d'un dixième de la plage.
     */
    suspend fun nextTicketNumber(): Long? {
        // Set inside the edit block and read only after edit returns. It stays null when the block
        // exits early, and in that case the stored values are left untouched.
        var taken: Long? = null
        context.agentConfigDataStore.edit { prefs ->
            val start = prefs[RANGE_START]?.toLongOrNull() ?: return@edit
            val end = prefs[RANGE_END]?.toLongOrNull() ?: return@edit
            // Bounds are stored as strings, so a missing or non-numeric start or end above ends
            // the edit with null. A missing or non-numeric current counts from start instead.
            val current = prefs[RANGE_CURRENT]?.toLongOrNull() ?: start
            // A current equal to end still gives out end; the range counts as exhausted only once
            // current is past it.
            if (current > end) return@edit
            taken = current
            SaveTicketNumberRangeEdit(start, end, current + 1).invoke(prefs)
            // The flag is computed from the number just taken. For start 1 and end 100 the
            // threshold is 100/10 = 10, so taking 90 leaves 10 and keeps the flag false, while
            // taking 91 leaves 9 and sets it true. For a range of 5 the tenth is 0, so maxOf makes
            // the threshold 1 and the flag rises only when end itself is taken.
            prefs[RANGE_NEEDS_EXTENSION] = end - current < maxOf(1L, (end - start + 1) / 10)
        }
        return taken
    }

    // Key names are the identifiers in the stored file, so renaming one drops its saved value. The
    // range keys hold Long values as strings and are internal to the module.
    companion object {
        val LAST_SERVER_CONTACT_AT = longPreferencesKey("last_server_contact_at")
        val SERVER_IN_MAINTENANCE = booleanPreferencesKey("server_in_maintenance")
        val ALLOW_OFFLINE_PRINT = booleanPreferencesKey("allow_offline_print")
        val CACHED_TICKET_LIST = stringPreferencesKey("cached_ticket_list")
        val CACHED_TIRAGES = stringPreferencesKey("cached_tirages")
        val CACHED_DASHBOARD = stringPreferencesKey("cached_dashboard")
        val CACHED_RESULTATS = stringPreferencesKey("cached_resultats")
        val DEVICE_ID = stringPreferencesKey("device_id")
        val DEVICE_SECRET = stringPreferencesKey("device_secret")
        val DEVICE_NAME = stringPreferencesKey("device_name")
        val FREE_MARIAGE_ENABLED = booleanPreferencesKey("free_mariage_enabled")
        val RANGE_NEEDS_EXTENSION = booleanPreferencesKey("range_needs_extension")
        internal val RANGE_START = stringPreferencesKey("ticket_number_start")
        internal val RANGE_END = stringPreferencesKey("ticket_number_end")
        internal val RANGE_CURRENT = stringPreferencesKey("ticket_number_current")
    }
}
