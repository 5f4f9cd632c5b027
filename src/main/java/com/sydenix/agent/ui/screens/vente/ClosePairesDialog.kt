/*
 * Closes the Paires dialog by setting its shared visibility state to false when invoked.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.runtime.MutableState

internal class ClosePairesDialog(
    private val showPairesDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPairesDialogDelegate.value = false
    }
}
