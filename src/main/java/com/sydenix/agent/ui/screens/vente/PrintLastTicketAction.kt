/*
 * Wraps viewModel.printLastTicket as a no-argument function value for callers.
 */
package com.sydenix.agent.ui.screens.vente

internal class PrintLastTicketAction(
    private val viewModel: VenteViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.printLastTicket()
    }
}
