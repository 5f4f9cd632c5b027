/*
 * Toggles the selection of the captured tirage in the view model by its id, with no condition.
 */
package com.sydenix.agent.ui.screens.vente

import com.sydenix.agent.data.model.Tirage

internal class ToggleTirageSelection(
    private val viewModel: VenteViewModel,
    private val tirage: Tirage,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleTirageSelection(tirage.id)
    }
}
