/*
 * Click handler that hides the print preview without creating any ticket.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.runtime.MutableState

internal class VenteDismissClick(
    private val showPrintPreview: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        showPrintPreview.value = false
    }
}
