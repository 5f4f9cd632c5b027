/*
 * Guards the Pointes digit field: an empty string passes, which lets the field be cleared, while
 * "75" is dropped.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.runtime.MutableState

internal class PointesDigitInputFilter(
    private val digitInputDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(newVal: String) {
        // Accepts at most a single digit
        if (newVal.all { it.isDigit() } && newVal.length <= 1) digitInputDelegate.value = newVal
    }
}
