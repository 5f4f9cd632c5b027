/*
 * Checks the digit typed in the Pointes dialog: a digit from 0 to 9 goes with the parsed stake to
 * generatePointes and closes the dialog, while anything else keeps it open and sets an error
 * message.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.runtime.MutableState

internal class ConfirmPointesDigit(
    private val viewModel: VenteViewModel,
    private val digitInputDelegate: MutableState<String>,
    private val errorTextDelegate: MutableState<String>,
    private val stakeInputDelegate: MutableState<String>,
    private val showPointesDialogDelegate: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        val digit = digitInputDelegate.value.toIntOrNull()
        // An empty field parses to null and so takes the error path.
        if (digit != null && digit in 0..9) {
            // Empty or unparsable input falls back to a stake of 50
            val stake = stakeInputDelegate.value.toDoubleOrNull() ?: 50.0
            viewModel.generatePointes(digit, stake)
            showPointesDialogDelegate.value = false
        } else {
            errorTextDelegate.value = "Le chiffre doit être compris entre 0 et 9"
        }
    }
}
