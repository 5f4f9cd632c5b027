/*
 * Stores new Grap stake text only if every character is a digit, so "2.5" is dropped.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.runtime.MutableState

internal class GrapStakeInputFilter(
    private val stakeInputDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(newVal: String) {
        if (newVal.all { it.isDigit() }) stakeInputDelegate.value = newVal
    }
}
