/*
 * Builds one search-result row. It looks up the ticket at the given index and passes it to
 * TicketResultCard with a selection flag and one action object per card operation. The shared
 * selectedTicket state is both read for the flag and handed to SelectTicketAction.
 */
package com.sydenix.agent.ui.screens.search

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.sydenix.agent.data.model.TicketSearchResult
import kotlinx.coroutines.CoroutineScope

class ItemContentLambda(
    private val items: List<TicketSearchResult>,
    private val selectedTicket: MutableState<TicketSearchResult?>,
    private val viewModel: SearchTicketViewModel,
    private val onRefaire: (TicketSearchResult) -> Unit,
    private val scope: CoroutineScope,
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
) {
    // Renders one result card; it is shown as selected when its id matches the current selection.
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must be within items; otherwise the lookup throws IndexOutOfBoundsException.
        val ticket = items[index]
        // The arguments are positional, so their order must match TicketResultCard's parameter
        // order.
        TicketResultCard(
            ticket,
            selectedTicket.value?.id == ticket.id,
            SelectTicketAction(ticket, selectedTicket),
            PayTicketAction(viewModel, ticket),
            RefaireAction(onRefaire, ticket),
            VoidTicketAction(viewModel, ticket),
            ReprintTicketAction(viewModel, ticket),
            ShareTicketAction(viewModel, ticket, scope, context, snackbarHostState),
        )
    }
}
