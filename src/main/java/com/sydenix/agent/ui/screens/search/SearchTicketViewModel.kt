/*
 * Holds the search state and runs ticket actions against TicketRepository. search checks and trims
 * the query and remembers it; refresh loads the tickets for it. Pay and void go through act, which
 * shows the server's answer and reruns the remembered query after a success, so the list picks up
 * the new paid or void state. All operations share one message slot, which the screen clears after
 * showing it. printData is public so that the share action can reuse it.
 */
package com.sydenix.agent.ui.screens.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydenix.agent.data.model.PrintData
import com.sydenix.agent.data.model.TicketSearchResult
import com.sydenix.agent.data.repository.TicketRepository
import com.sydenix.agent.print.BluetoothPrinter
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

data class SearchTicketUiState(
    val query: String = "",
    val tickets: List<TicketSearchResult> = emptyList(),
    val isLoading: Boolean = false,
    val message: String? = null
)

@HiltViewModel
class SearchTicketViewModel @Inject constructor(
    private val ticketRepository: TicketRepository,
    private val printer: BluetoothPrinter
) : ViewModel() {
    private val _uiState = MutableStateFlow(SearchTicketUiState())
    val uiState: StateFlow<SearchTicketUiState> = _uiState

    fun search(query: String) {
        val q = query.trim()
        // A blank query only sets a message; the previous query and results stay unchanged.
        if (q.isEmpty()) {
            _uiState.update { it.copy(message = "Saisissez un numéro de ticket") }
            return
        }
        _uiState.update { it.copy(query = q, isLoading = true) }
        // Earlier searches are not cancelled, so the answer that arrives last sets the list.
        viewModelScope.launch { refresh(q, announceEmpty = true) }
    }

    private suspend fun refresh(query: String, announceEmpty: Boolean) {
        ticketRepository.searchTickets(query)
            .onSuccess { found ->
                _uiState.update {
                    // After an action, announceEmpty is false, so an empty reload does not replace
                    // the action's own message with "Aucun ticket trouvé".
                    it.copy(tickets = found, isLoading = false, message = if (found.isEmpty() && announceEmpty) "Aucun ticket trouvé" else it.message)
                }
            }
            .onFailure { e -> _uiState.update { it.copy(isLoading = false, message = e.message ?: "Recherche impossible") } }
    }

    fun payTicket(ticket: TicketSearchResult) = act {
        // The server's message is preferred over its error; when both are null, act supplies a
        // default text.
        ticketRepository.payTicket(ticket.id).let { it.success to (it.message ?: it.error) }
    }

    fun voidTicket(ticket: TicketSearchResult) = act {
        ticketRepository.voidTicket(ticket.id).let { it.success to (it.message ?: it.error) }
    }

    /** Runs a server action, shows its answer and refreshes the results when it succeeded. */
    private fun act(call: suspend () -> Pair<Boolean, String?>) {
        viewModelScope.launch {
            // An exception counts as a failure and carries its own message, which may be null.
            val (success, message) = runCatching { call() }.getOrElse { false to it.message }
            // A success with no message shows "Opération effectuée"; a failure with none shows
            // "Opération impossible".
            _uiState.update { it.copy(message = message ?: if (success) "Opération effectuée" else "Opération impossible") }
            // The reload uses the stored search query, not the acted-on ticket's number.
            if (success) refresh(_uiState.value.query, announceEmpty = false)
        }
    }

    fun reprint(ticket: TicketSearchResult) {
        viewModelScope.launch {
            val data = printData(ticket)
            // A failed fetch passes null here; the text the printer returns becomes the message.
            val message = printer.reprint(data)
            _uiState.update { it.copy(message = message) }
        }
    }

    suspend fun printData(ticket: TicketSearchResult): PrintData? =
        runCatching { ticketRepository.getTicketPrintData(ticket.id).data }.getOrNull()

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }
}
