/*
 * Closes the Pointes dialog by setting its shared visibility state to false when invoked.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.runtime.MutableState

internal class ClosePointesDialog(
    private val showPointesDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showPointesDialogDelegate.value = false
    }
}
