/*
 * Stores free-form string and int values under caller-chosen keys in the "offline_config"
 * preferences DataStore, through one process-wide instance. Each getter reads a single snapshot
 * with first() and returns the given default when the key was never set.
 */
package com.sydenix.agent.data.config

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.first

class ConfigCacheManager private constructor(private val context: Context) {

    /**
     * The delegate is declared as a member, so it is the single instance handed out by getInstance
     * that keeps one DataStore open for this file.
     */
    private val Context.offlineConfigDataStore by preferencesDataStore(name = "offline_config")

    suspend fun setString(key: String, value: String) {
        context.offlineConfigDataStore.edit { it[stringPreferencesKey(key)] = value }
    }

    suspend fun getString(key: String, default: String = ""): String =
        context.offlineConfigDataStore.data.first()[stringPreferencesKey(key)] ?: default

    suspend fun setInt(key: String, value: Int) {
        context.offlineConfigDataStore.edit { it[intPreferencesKey(key)] = value }
    }

    suspend fun getInt(key: String, default: Int = 0): Int =
        context.offlineConfigDataStore.data.first()[intPreferencesKey(key)] ?: default

    companion object {
        @Volatile
        private var cachedInstance: ConfigCacheManager? = null

        fun getInstance(context: Context): ConfigCacheManager {
            // The instance is checked once without the lock and again inside it, so racing first
            // calls build only one. The application context is kept so that no Activity is held.
            return cachedInstance
                ?: synchronized(this) {
                    cachedInstance
                        ?: ConfigCacheManager(context.applicationContext).also { cachedInstance = it }
                }
        }
    }
}
