/*
 * Fills a lazy list with one search-result row per ticket. Each row is drawn by a new
 * ItemContentLambda that shares the selection state, view model, coroutine scope, context and
 * snackbar host.
 */
package com.sydenix.agent.ui.screens.search

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.sydenix.agent.data.model.TicketSearchResult
import kotlinx.coroutines.CoroutineScope

internal class ItemsLazyColumnLambda(
    private val uiState: State<SearchTicketUiState>,
    private val selectedTicket: MutableState<TicketSearchResult?>,
    private val viewModel: SearchTicketViewModel,
    private val onRefaire: (TicketSearchResult) -> Unit,
    private val scope: CoroutineScope,
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // Tickets are read once per invocation, so the item count, the content-type lookup and the
        // row lambdas all index the same list.
        val tickets = uiState.value.tickets
        // Items are added without a key.
        lazyColumn.items(
            tickets.size,
            null,
            ItemContentTypeLambda(DefaultItemContentType, tickets),
            { index -> ItemContentLambda(tickets, selectedTicket, viewModel, onRefaire, scope, context, snackbarHostState)(this, index) },
        )
    }
}
