package com.sydenix.agent.data.config

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The file name must differ from "agent_config" and "offline_config" to avoid sharing a file.
 */
private val Context.configDataStore by preferencesDataStore(name = "app_config")
