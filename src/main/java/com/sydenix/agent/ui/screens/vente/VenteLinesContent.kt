/*
 * Acts as a LazyListScope content lambda that adds one item per sale line in the current UI state,
 * passing the editing state holders on to each row's content.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class VenteLinesContent(
    private val uiState: State<VenteUiState>,
    private val editingOptionIndex: MutableState<Int?>,
    private val viewModel: VenteViewModel,
    private val editingIndex: MutableState<Int?>,
    private val editingMise: MutableState<String>
) : (LazyListScope) -> Unit {

    override fun invoke(lazyListScope: LazyListScope) {
                val venteLines = uiState.value.lines
        // A null key leaves items keyed by position, so the editing indices point at positions in
        // this list.
        lazyListScope.items(
            count = venteLines.size,
            key = null,
            contentType = VenteLinesContentType(venteLines),
            itemContent = VenteLinesItemContent(venteLines, editingOptionIndex, viewModel, editingIndex, editingMise)
        )
    }
}
