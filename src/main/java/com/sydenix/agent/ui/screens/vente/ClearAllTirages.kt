/*
 * Forwards a no-argument UI callback to the view model's clearAllTirages.
 */
package com.sydenix.agent.ui.screens.vente

internal class ClearAllTirages(
    private val viewModel: VenteViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearAllTirages()
    }
}
