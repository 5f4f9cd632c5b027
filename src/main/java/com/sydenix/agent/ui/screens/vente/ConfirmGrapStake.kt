/*
 * Reads the stake text typed in the Grap dialog, passes it as a number to generateGrap, then hides
 * the dialog through the shared visibility state.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.runtime.MutableState

internal class ConfirmGrapStake(
    private val viewModel: VenteViewModel,
    private val stakeInputDelegate: MutableState<String>,
    private val showGrapDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Empty or unparsable input falls back to a stake of 50
        val stake = stakeInputDelegate.value.toDoubleOrNull() ?: 50.0
        viewModel.generateGrap(stake)
        showGrapDialogDelegate.value = false
    }
}
