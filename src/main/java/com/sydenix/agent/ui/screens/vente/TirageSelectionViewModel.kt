/*
 * Fetches the draws when it is created and keeps the ids the agent has chosen, which toggle
 * changes through toggleOpenTirage. The same rule backs the sale screen's draw selection. Each
 * load prunes the selection to draws that are still open, so a draw that closed in the meantime
 * drops out.
 */
package com.sydenix.agent.ui.screens.vente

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

data class TirageSelectionUiState(
    val tirages: List<Tirage> = emptyList(),
    val selectedIds: List<Int> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null
)

@HiltViewModel
class TirageSelectionViewModel @Inject constructor(private val drawRepository: DrawRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(TirageSelectionUiState())
    val uiState: StateFlow<TirageSelectionUiState> = _uiState

    init {
        load()
    }

    fun load() {
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val result = drawRepository.getTirages()
            _uiState.update { s ->
                val tirages = result.getOrNull() ?: s.tirages
                val open = tirages.filter { it.isOpen }.map { it.id }
                // Example: a selection of [1, 2] with only draw 2 open becomes [2]. The remaining
                // ids keep their order.
                s.copy(isLoading = false, tirages = tirages, selectedIds = s.selectedIds.filter { it in open },
                    error = result.exceptionOrNull()?.message)
            }
        }
    }

    fun toggle(id: Int) {
        _uiState.update { s -> s.copy(selectedIds = toggleOpenTirage(s.selectedIds, s.tirages, id)) }
    }
}

/** [selected] with the draw [id] taken out, or added when it is one of [tirages] and open: only open draws can be selected. */
internal fun toggleOpenTirage(selected: List<Int>, tirages: List<Tirage>, id: Int): List<Int> = when {
    // Removal does not check the draw list, so an id can be cleared even after its draw has closed
    // or gone from the list.
    id in selected -> selected - id
    // An id that is unknown or belongs to a closed draw leaves the selection unchanged.
    tirages.any { it.id == id && it.isOpen } -> selected + id
    else -> selected
}
