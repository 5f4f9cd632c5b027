/*
 * Draws one ticket row of a lazy list, picked by index from items. It works out the row's busy
 * flags from the shared UI state and hands callbacks to TicketCard. Pay, void and share only set
 * the shared dialog holders, which the caller watches. Reprint goes straight to the view model.
 * Redo-with-void and open-PDF launch in the given scope and report failures through the snackbar
 * host.
 */
package com.sydenix.agent.ui.screens.tickets

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue

import com.sydenix.agent.data.model.TicketListItem
import com.sydenix.agent.util.TicketShareUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TicketItemContent(
    private val items: List<TicketListItem>,
    private val onRefaire: (String) -> Unit,
    private val uiState: State<TicketManagementUiState>,
    private val confirmPayTicket: MutableState<TicketListItem?>,
    private val confirmVoidTicket: MutableState<TicketListItem?>,
    private val viewModel: TicketManagementViewModel,
    private val showShareDialog: MutableState<TicketListItem?>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val context: Context
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, so the lazy list's item count has to match this list,
        // or this line throws.
        val ticket = items[index]
        // Reading the state through the delegate during composition makes this row recompose
        // whenever the UI state changes.
        val currentUiState by uiState
        // Each flag is true only for the row whose id the view model has marked. For example, if
        // payingTicketId is "A", only ticket "A" gets isSettling true.
        val isPaying = currentUiState.payingTicketId == ticket.id
        val isVoiding = currentUiState.voidingTicketId == ticket.id
        val isReprinting = currentUiState.reprintingTicketId == ticket.id

        TicketCard(
            ticket = ticket,
            isSettling = isPaying,
            isVoiding = isVoiding,
            isReprinting = isReprinting,
            onSettle = { confirmPayTicket.value = ticket },
            onVoid = { confirmVoidTicket.value = ticket },
            onReprint = { viewModel.reprintTicket(ticket.id) },
            onShare = { showShareDialog.value = ticket },
            onRefaire = { onRefaire(ticket.id) },
            onRefaireWithVoid = {
                scope.launch {
                    // This suspends until the void completes, and onRefaire runs only when it
                    // reports success.
                    val voided = viewModel.voidTicketSync(ticket.id)
                    if (voided) {
                        onRefaire(ticket.id)
                    } else {
                        // When the void fails, the redo never starts, and only this message
                        // appears.
                        snackbarHostState.showSnackbar("Échec de l'annulation du ticket pour modification")
                    }
                }
            },
            onOpenPdf = {
                scope.launch {
                    val printData = viewModel.getTicketPrintData(ticket.id)
                    if (printData != null) {
                        // The winning total and winner flag come from the list item, not from the
                        // fetched print data.
                        val shareData = TicketShareUtil.fromPrintData(printData, null, ticket.totalGainDu, ticket.isWinner)
                        TicketShareUtil.openTicketPdf(context, shareData)
                    } else {
                        // With no print data, no PDF is opened.
                        snackbarHostState.showSnackbar("Erreur de récupération des données")
                    }
                }
            }
        )
    }
}
