/*
 * Pages through the ticket history. refresh loads page one and replaces the list; loadMore fetches
 * the next page and appends it. Both go through loadPage.
 */
package com.sydenix.agent.ui.screens.historique

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydenix.agent.data.model.TicketListItem
import com.sydenix.agent.data.repository.TicketRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

data class HistoriqueUiState(
    val tickets: List<TicketListItem> = emptyList(),
    val page: Int = 0,
    val hasMore: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null
)

@HiltViewModel
class HistoriqueViewModel @Inject constructor(private val ticketRepository: TicketRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(HistoriqueUiState())
    val uiState: StateFlow<HistoriqueUiState> = _uiState

    init {
        refresh()
    }

    fun refresh() = loadPage(1)

    fun loadMore() {
        val state = _uiState.value
        // Ignored while a page is loading or after the last page, so a double tap fetches a page
        // only once.
        if (state.hasMore && !state.isLoading) loadPage(state.page + 1)
    }

    private fun loadPage(page: Int) {
        // isLoading is set before launching, so the guard in loadMore sees it at once.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // On failure the loaded tickets and page are kept, so Charger plus retries the same
            // page.
            ticketRepository.getTickets(null, page)
                .onSuccess { p ->
                    _uiState.update {
                        // distinctBy keeps the first copy of an id, so a ticket repeated on a
                        // later page stays in its earlier place.
                        val tickets = if (page == 1) p.tickets else it.tickets + p.tickets
                        it.copy(tickets = tickets.distinctBy { t -> t.id }, page = page, hasMore = p.hasMore, isLoading = false)
                    }
                }
                .onFailure { _uiState.update { it.copy(isLoading = false, error = "Impossible de charger l'historique") } }
        }
    }
}
