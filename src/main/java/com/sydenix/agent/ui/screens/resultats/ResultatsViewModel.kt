/*
 * Keeps the results for one chosen day. init, previousDay, nextDay and refresh all go through
 * load. load writes the new date into the state before it fetches, so repeated taps on previous or
 * next step from the day last asked for, even while a load is still running.
 */
package com.sydenix.agent.ui.screens.resultats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydenix.agent.data.model.Resultat
import com.sydenix.agent.data.repository.ResultatsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.LocalDate
import javax.inject.Inject

/**
 * The date defaults to today at construction time.
 */
data class ResultatsUiState(
    val date: LocalDate = LocalDate.now(),
    val resultats: List<Resultat> = emptyList(),
    val fromCache: Boolean = false,
    val isLoading: Boolean = false,
    val error: String? = null
)

@HiltViewModel
class ResultatsViewModel @Inject constructor(private val resultatsRepository: ResultatsRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(ResultatsUiState())
    val uiState: StateFlow<ResultatsUiState> = _uiState
    private var job: Job? = null

    init {
        load(_uiState.value.date)
    }

    fun previousDay() = load(_uiState.value.date.minusDays(1))

    fun nextDay() = load(_uiState.value.date.plusDays(1))

    fun refresh() = load(_uiState.value.date)

    fun load(date: LocalDate) {
        // Cancelling first keeps a late answer for an earlier day from overwriting the day now
        // asked for.
        job?.cancel()
        _uiState.update { it.copy(date = date, isLoading = true, error = null) }
        job = viewModelScope.launch {
            val result = resultatsRepository.getResultats(date)
            _uiState.update {
                it.copy(
                    isLoading = false,
                    resultats = result.getOrNull()?.value.orEmpty(),
                    fromCache = result.getOrNull()?.fromCache == true,
                    error = result.exceptionOrNull()?.let { "Résultats indisponibles" }
                )
            }
        }
    }
}
