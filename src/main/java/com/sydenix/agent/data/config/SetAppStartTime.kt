/*
 * Stores a millisecond start time in a preferences edit, under a long key built here by name.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.longPreferencesKey

fun MutablePreferences.setAppStartTime(timeMs: Long) {
    this[longPreferencesKey("app_start_time")] = timeMs
}
