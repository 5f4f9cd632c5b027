/*
 * Turns the Paires dialog's stake text into a number, calls generateBoulesPaires with it, and then
 * hides that dialog through its shared visibility state.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.runtime.MutableState

internal class ConfirmPairesStake(
    private val viewModel: VenteViewModel,
    private val stakeInputDelegate: MutableState<String>,
    private val showPairesDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Empty or unparsable input falls back to a stake of 50
        val stake = stakeInputDelegate.value.toDoubleOrNull() ?: 50.0
        viewModel.generateBoulesPaires(stake)
        showPairesDialogDelegate.value = false
    }
}
