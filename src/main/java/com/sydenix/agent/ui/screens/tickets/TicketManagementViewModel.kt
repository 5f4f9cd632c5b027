/*
 * Holds the ticket screen's state and drives its repository calls. Loading is paged and
 * single-flight: each load cancels the previous job, page 1 replaces the list, and later pages
 * append with duplicate ids dropped. Pay and void set a busy id, call the repository and record
 * whether the answer was the offline one. They then write a message and patch the matching ticket
 * in place rather than reloading. The read-only flag is recomputed from the selected day, that
 * offline note and the server-availability setting whenever any of them may change.
 */
package com.sydenix.agent.ui.screens.tickets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.local.PendingTicketDao
import com.sydenix.agent.data.model.PrintData
import com.sydenix.agent.data.model.TicketListItem
import com.sydenix.agent.data.repository.DrawRepository
import com.sydenix.agent.data.repository.TicketRepository
import com.sydenix.agent.print.BluetoothPrinter
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.LocalDate
import javax.inject.Inject

/**
 * The three ticket-id fields name the ticket whose action is running and are null when idle.
 * orderedIds is changed only by the toggle in the view model.
 */
data class TicketManagementUiState(
    val tickets: List<TicketListItem> = emptyList(),
    val totalTickets: Int = 0,
    val isLoading: Boolean = false,
    val isReadOnly: Boolean = false,
    val payingTicketId: String? = null,
    val voidingTicketId: String? = null,
    val reprintingTicketId: String? = null,
    val selectedDate: LocalDate = LocalDate.now(),
    val message: String? = null,
    val orderedIds: Set<String> = emptySet(),
    val hasMore: Boolean = false,
    val pendingCount: Int = 0
)

/**
 * The agent's tickets of one day, paged. The list is read-only when the day is not today, when the
 * server is flagged unavailable, or when the ticket repository gave its offline answer ("Offline")
 * to the last pay, void or print-data request (cleared when a day is loaded again).
 */
@HiltViewModel
class TicketManagementViewModel @Inject constructor(
    private val ticketRepository: TicketRepository,
    @Suppress("unused") private val drawRepository: DrawRepository,
    private val bluetoothPrinter: BluetoothPrinter,
    pendingTicketDao: PendingTicketDao,
    agentConfigDataStore: AgentConfigDataStore
) : ViewModel() {
    private val _uiState = MutableStateFlow(TicketManagementUiState())
    val uiState: StateFlow<TicketManagementUiState> = _uiState

    /**
     * The last page that loaded successfully; loadMore asks for the one after it.
     */
    private var page = 1
    /**
     * Set by noteOffline and reset to false by setDateFilter.
     */
    private var offline = false
    private var serverAvailable = true
    /**
     * The running load. It is cancelled before each new load, so an older page cannot land after a
     * newer request.
     */
    private var loadJob: Job? = null

    init {
        // This collector and the next run for the whole view model lifetime, and each value
        // patches only its own field.
        viewModelScope.launch { pendingTicketDao.countPendingFlow().collect { n -> _uiState.update { it.copy(pendingCount = n) } } }
        viewModelScope.launch {
            // Each value updates the cached flag and recomputes read-only at once.
            agentConfigDataStore.serverAvailable.collect { serverAvailable = it; refreshReadOnly() }
        }
        load(1)
    }

    fun setDateFilter(date: LocalDate) {
        // Clearing the list and the paging fields makes the screen show its empty loading state
        // for the new day.
        _uiState.update { it.copy(selectedDate = date, tickets = emptyList(), totalTickets = 0, hasMore = false) }
        offline = false
        load(1)
    }

    fun loadMore() {
        val state = _uiState.value
        // Ignored while a load runs or when the server reported no further page. With page 2
        // loaded, this asks for page 3.
        if (state.hasMore && !state.isLoading) load(page + 1)
    }

    private fun load(nextPage: Int) {
        loadJob?.cancel()
        // isLoading is set before the launch, so loadMore refuses duplicate requests at once.
        _uiState.update { it.copy(isLoading = true) }
        refreshReadOnly()
        loadJob = viewModelScope.launch {
            // The date is read inside the coroutine, so the request uses the date current when the
            // job runs.
            ticketRepository.getTickets(_uiState.value.selectedDate, nextPage)
                .onSuccess { result ->
                    page = nextPage
                    _uiState.update {
                        // Page 1 replaces the list. Later pages append, and distinctBy keeps the
                        // first copy of each id, so [a, b] plus [b, c] gives [a, b, c].
                        val tickets = if (nextPage == 1) result.tickets else (it.tickets + result.tickets).distinctBy { t -> t.id }
                        // A failed load leaves page unchanged, so the next loadMore asks for the
                        // same page again.
                        it.copy(tickets = tickets, totalTickets = result.total, hasMore = result.hasMore, isLoading = false)
                    }
                }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, message = e.message ?: "Erreur de chargement") } }
        }
    }

    /**
     * An exception becomes null. A returned answer first updates the offline note from its error,
     * then yields its data, which may itself be null.
     */
    suspend fun getTicketPrintData(id: String): PrintData? =
        runCatching { ticketRepository.getTicketPrintData(id) }.getOrNull()?.also { noteOffline(it.error) }?.data

    /**
     * The busy id is set before the fetch. Even a null print data is handed to reprint, and the
     * text it returns becomes the message.
     */
    fun reprintTicket(id: String) {
        _uiState.update { it.copy(reprintingTicketId = id) }
        viewModelScope.launch {
            val data = getTicketPrintData(id)
            val message = bluetoothPrinter.reprint(data)
            _uiState.update { it.copy(reprintingTicketId = null, message = message) }
        }
    }

    fun payTicket(id: String) {
        _uiState.update { it.copy(payingTicketId = id) }
        viewModelScope.launch {
            // A thrown exception leaves result null, and noteOffline(null) then clears the offline
            // note.
            val response = runCatching { ticketRepository.payTicket(id) }
            val result = response.getOrNull()
            noteOffline(result?.error)
            // The message prefers the server message, then its error, then the exception text,
            // then a fixed fallback. On success the ticket is replaced by the returned one, or
            // copied as paid when none came back.
            _uiState.update { state ->
                state.copy(
                    payingTicketId = null,
                    message = result?.message ?: result?.error ?: response.exceptionOrNull()?.message ?: "Paiement impossible",
                    tickets = if (result?.success == true) state.tickets.map { t ->
                        if (t.id == id) result.data ?: t.copy(isPaid = true, status = "paid") else t
                    } else state.tickets
                )
            }
        }
    }

    /**
     * A launch wrapper for callers that do not need the outcome.
     */
    fun voidTicket(id: String) {
        viewModelScope.launch { voidTicketSync(id) }
    }

    /** Voids the ticket and returns whether the server accepted it. */
    suspend fun voidTicketSync(id: String): Boolean {
        _uiState.update { it.copy(voidingTicketId = id) }
        val response = runCatching { ticketRepository.voidTicket(id) }
        val result = response.getOrNull()
        noteOffline(result?.error)
        val success = result?.success == true
        // Unlike pay, a successful void only marks the local copy as void; response data is not
        // used.
        _uiState.update { state ->
            state.copy(
                voidingTicketId = null,
                message = result?.message ?: result?.error ?: response.exceptionOrNull()?.message ?: "Annulation impossible",
                tickets = if (success) state.tickets.map { t -> if (t.id == id) t.copy(isVoid = true, status = "void") else t } else state.tickets
            )
        }
        return success
    }

    fun onTicketOrderedToggled(ticket: TicketListItem) {
        // Toggles membership, so a second tap on the same ticket removes it.
        _uiState.update { it.copy(orderedIds = if (ticket.id in it.orderedIds) it.orderedIds - ticket.id else it.orderedIds + ticket.id) }
    }

    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }

    /**
     * Any answer that is not exactly "Offline", including a null error from a success or an
     * exception, clears the note.
     */
    private fun noteOffline(error: String?) {
        offline = error == "Offline"
        refreshReadOnly()
    }

    private fun refreshReadOnly() {
        // LocalDate.now() is read at each refresh. A list left open past midnight becomes
        // read-only at its next refresh, not at midnight itself.
        _uiState.update { it.copy(isReadOnly = it.selectedDate != LocalDate.now() || offline || !serverAvailable) }
    }
}
