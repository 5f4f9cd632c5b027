/*
 * Sets the free-mariage flag in a preferences edit; while unset, it reads true.
 */
package com.sydenix.agent.data.config

import androidx.datastore.preferences.core.MutablePreferences

fun MutablePreferences.setFreeMariageEnabled(enabled: Boolean) {
    this[AgentConfigDataStore.FREE_MARIAGE_ENABLED] = enabled
}
