/*
 * Closes the Grap dialog by setting its shared visibility state to false when invoked.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.runtime.MutableState

internal class CloseGrapDialog(
    private val showGrapDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showGrapDialogDelegate.value = false
    }
}
