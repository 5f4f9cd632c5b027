/*
 * Forwards a no-argument UI callback to the view model's selectAllTirages.
 */
package com.sydenix.agent.ui.screens.vente

internal class SelectAllTirages(
    private val viewModel: VenteViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.selectAllTirages()
    }
}
