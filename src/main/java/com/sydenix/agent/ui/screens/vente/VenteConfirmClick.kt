/*
 * Click handler that submits the sale through the view model, then hides the print preview whether
 * or not a ticket was requested.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class VenteConfirmClick(
    private val viewModel: VenteViewModel,
    private val tirageId: Int?,
    private val uiState: State<VenteUiState>,
    private val showPrintPreview: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        if (uiState.value.multiTirageMode) viewModel.createMultiTickets()
        else tirageId?.let { viewModel.createTicket(it) }
        showPrintPreview.value = false
    }
}
