/*
 * Keeps the server address and the chosen printer in their own "app_config" preferences DataStore,
 * separate from the agent state. Each value is read as a Flow that emits null until it has been
 * written and emits again on later edits.
 */
package com.sydenix.agent.data.config

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * This top-level delegate gives one DataStore for "app_config" per process.
 */
private val Context.configDataStore by preferencesDataStore(name = "app_config")

/**
 * Réglages de l'application : adresse du serveur et imprimante choisie.
 */
class AppConfigDataStore(private val context: Context) {
    /** Adresse du serveur saisie dans les réglages, null tant qu'aucune n'est enregistrée. */
    val serverUrl: Flow<String?> get() = context.configDataStore.data.map { it[SERVER_URL] }
    val printerAddress: Flow<String?> get() = context.configDataStore.data.map { it[PRINTER_ADDRESS] }
    val printerName: Flow<String?> get() = context.configDataStore.data.map { it[PRINTER_NAME] }

    suspend fun setServerUrl(url: String) {
        context.configDataStore.edit { it[SERVER_URL] = url }
    }

    suspend fun setPrinter(address: String, name: String) {
        // Address and name go in one edit, so readers never see one printer's address paired with
        // another printer's name.
        context.configDataStore.edit {
            it[PRINTER_ADDRESS] = address
            it[PRINTER_NAME] = name
        }
    }

    companion object {
        val SERVER_URL = stringPreferencesKey("server_url")
        val PRINTER_ADDRESS = stringPreferencesKey("printer_address")
        val PRINTER_NAME = stringPreferencesKey("printer_name")
    }
}
