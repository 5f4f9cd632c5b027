/*
 * Toggles this tirage's selection by id only when isOpen, which is fixed at construction, is true;
 * otherwise nothing happens.
 */
package com.sydenix.agent.ui.screens.vente

import com.sydenix.agent.data.model.Tirage

internal class ToggleTirageIfOpen(
    private val isOpen: Boolean,
    private val viewModel: VenteViewModel,
    private val tirage: Tirage,
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (isOpen) viewModel.toggleTirageSelection(tirage.id)
    }
}
