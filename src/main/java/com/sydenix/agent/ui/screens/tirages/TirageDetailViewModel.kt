/*
 * Holds the state of one draw's detail screen. It fetches the draw once from the repository and
 * keeps two collectors running on the locally cached tickets and session for that draw. All three
 * coroutines write into the same state flow through update, and each changes only its own fields,
 * so they can finish in any order without undoing each other. A repeated call with the same id
 * returns at once, so the screen can call load freely.
 */
package com.sydenix.agent.ui.screens.tirages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydenix.agent.data.local.LocalTicketCacheDao
import com.sydenix.agent.data.local.LocalTicketCacheEntity
import com.sydenix.agent.data.local.TirageSessionCacheDao
import com.sydenix.agent.data.local.TirageSessionEntity
import com.sydenix.agent.data.model.Tirage
import com.sydenix.agent.data.repository.DrawRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

data class TirageDetailUiState(
    val tirage: Tirage? = null,
    val tickets: List<LocalTicketCacheEntity> = emptyList(),
    val session: TirageSessionEntity? = null,
    val isLoading: Boolean = false,
    val error: String? = null
) {
    /**
     * Sum of the cached tickets' totals: totals of 50.0 and 25.5 give 75.5, and no tickets give
     * 0.0.
     */
    val ticketsTotal: Double get() = tickets.sumOf { it.total }
}

@HiltViewModel
class TirageDetailViewModel @Inject constructor(
    private val drawRepository: DrawRepository,
    private val localTicketCacheDao: LocalTicketCacheDao,
    private val tirageSessionCacheDao: TirageSessionCacheDao
) : ViewModel() {
    private val _uiState = MutableStateFlow(TirageDetailUiState())
    val uiState: StateFlow<TirageDetailUiState> = _uiState
    /**
     * Id of the last draw passed to load, compared first so that the same id never starts a second
     * set of collectors.
     */
    private var loadedId: Int? = null

    /** Loads [tirageId] once, then follows its tickets and session on this device. */
    fun load(tirageId: Int) {
        if (loadedId == tirageId) return
        loadedId = tirageId
        // Clears any earlier error before the fetch, so a stale message never shows next to the
        // spinner.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val tirage = drawRepository.getTirage(tirageId)
            // A null draw ends loading with the not-found message instead of leaving the progress
            // state on.
            _uiState.update { it.copy(isLoading = false, tirage = tirage, error = if (tirage == null) "Tirage introuvable" else null) }
        }
        // These collectors run for the life of the view model's scope, so every change to the
        // local cache reaches the state without another load.
        viewModelScope.launch { localTicketCacheDao.observeByTirage(tirageId).collect { t -> _uiState.update { it.copy(tickets = t) } } }
        viewModelScope.launch { tirageSessionCacheDao.observe(tirageId).collect { s -> _uiState.update { it.copy(session = s) } } }
    }
}
