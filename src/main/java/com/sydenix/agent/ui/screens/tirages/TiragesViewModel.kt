/*
 * Loads the draw list when the view model is created and again on each refresh, exposing it as a
 * state flow. A failed refresh keeps the draws already loaded and shows the error message beside
 * them.
 */
package com.sydenix.agent.ui.screens.tirages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydenix.agent.data.model.Tirage
import com.sydenix.agent.data.repository.DrawRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

data class TiragesUiState(
    val tirages: List<Tirage> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)

@HiltViewModel
class TiragesViewModel @Inject constructor(private val drawRepository: DrawRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(TiragesUiState())
    val uiState: StateFlow<TiragesUiState> = _uiState

    init {
        refresh()
    }

    fun refresh() {
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val result = drawRepository.getTirages()
            _uiState.update {
                // On failure getOrNull is null, so the old list stays. On success exceptionOrNull
                // is null, which clears the error.
                it.copy(isLoading = false, tirages = result.getOrNull() ?: it.tirages, error = result.exceptionOrNull()?.message)
            }
        }
    }
}
