/*
 * Loads statistics for one period at a time and exposes them as one UI state flow. Each period
 * change cancels the running request, marks loading, and launches a repository call whose Result
 * fills either stats or error. Construction asks for the daily period straight away.
 */
package com.sydenix.agent.ui.screens.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydenix.agent.data.model.Stats
import com.sydenix.agent.data.repository.StatsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/** [period] is the API period: "jour", "semaine" or "mois". */
data class StatsUiState(
    val period: String = "jour",
    val stats: Stats? = null,
    val isLoading: Boolean = false,
    val error: String? = null
)

@HiltViewModel
class StatsViewModel @Inject constructor(private val statsRepository: StatsRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(StatsUiState())
    val uiState: StateFlow<StatsUiState> = _uiState
    private var job: Job? = null

    init {
        selectPeriod("jour")
    }

    fun selectPeriod(period: String) {
        // Cancelling first stops a slow answer for an earlier period from overwriting the state of
        // the newly chosen one.
        job?.cancel()
        _uiState.update { it.copy(period = period, isLoading = true, error = null) }
        job = viewModelScope.launch {
            val result = statsRepository.getStats(period)
            _uiState.update {
                // On failure stats becomes null, so the previous period's figures never sit beside
                // the error. An exception without a message falls back to a fixed text.
                it.copy(isLoading = false, stats = result.getOrNull(), error = result.exceptionOrNull()?.let { e -> e.message ?: "Statistiques indisponibles" })
            }
        }
    }
}
