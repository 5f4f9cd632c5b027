/*
 * Fills a lazy list with one row per ticket from the current UI state, plus a footer spinner while
 * more tickets load. Each row's actions are gated by the read-only flag and by the ticket's paid
 * and void status. Pay and void taps only store the ticket in the confirm state holders instead of
 * acting at once. Share stores paid tickets for the share dialog and otherwise shows a snackbar
 * through the given coroutine scope.
 */
package com.sydenix.agent.ui.screens.tickets

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.sydenix.agent.R
import com.sydenix.agent.data.model.TicketListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TicketListItemsBuilder(
    private val uiStateDelegate: State<TicketManagementUiState>,
    private val onRefaire: (String) -> Unit,
    private val confirmPayTicketDelegate: MutableState<TicketListItem?>,
    private val confirmVoidTicketDelegate: MutableState<TicketListItem?>,
    private val viewModel: TicketManagementViewModel,
    private val showShareDialogDelegate: MutableState<TicketListItem?>,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val context: Context
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Rows are keyed by ticket id, so each row's state stays with its ticket when the list
        // reorders or grows. Ids must be unique, or the list throws.
        lazyColumn.items(
            items = uiStateDelegate.value.tickets,
            key = { it.id }
        ) { ticket ->
            TicketListItem(
                ticket = ticket,
                canRefaire = !uiStateDelegate.value.isReadOnly && !ticket.isVoid,
                canPay = !uiStateDelegate.value.isReadOnly && !ticket.isPaid && !ticket.isVoid,
                canVoid = !uiStateDelegate.value.isReadOnly && !ticket.isPaid && !ticket.isVoid,
                onRefaire = onRefaire,
                onPay = { confirmPayTicketDelegate.value = it },
                onVoid = { confirmVoidTicketDelegate.value = it },
                onToggleOrdered = { selected ->
                    viewModel.onTicketOrderedToggled(
                        selected
                    )
                },
                onShare = { selected ->
                    if (ticket.isPaid) {
                        // Paid tickets go to the share-dialog holder, and unpaid ones get a
                        // snackbar instead.
                        showShareDialogDelegate.value = selected
                    } else {
                        // showSnackbar suspends, so it runs in a launched coroutine rather than
                        // directly in the click callback.
                        scope.launch {
                            snackbarHostState.showSnackbar(context.getString(R.string.share_unpaid))
                        }
                    }
                }
            )
        }
        // Footer progress indicator while more tickets are loading
        if (uiStateDelegate.value.isLoading && uiStateDelegate.value.tickets.isNotEmpty()
        ) {
            // The spinner is added only when tickets are already shown, so a first load into an
            // empty list gets no footer here.
            lazyColumn.item {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(strokeWidth = 2.dp)
                }
            }
        }
    }
}
