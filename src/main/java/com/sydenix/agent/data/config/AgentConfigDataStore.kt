package com.sydenix.agent.data.config

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps one DataStore per file; a second DataStore on "agent_config" would fail.
 */
private val Context.agentConfigDataStore by preferencesDataStore(name = "agent_config")
