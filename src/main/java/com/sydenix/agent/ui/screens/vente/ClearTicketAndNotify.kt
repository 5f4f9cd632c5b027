/*
 * Clears the view model's ticket to share, then runs the onTicketCreated callback.
 */
package com.sydenix.agent.ui.screens.vente

internal class ClearTicketAndNotify(
    private val viewModel: VenteViewModel,
    private val onTicketCreated: () -> Unit
) : () -> Unit {
    override fun invoke() {
        viewModel.clearTicketToShare()
        onTicketCreated()
    }
}
