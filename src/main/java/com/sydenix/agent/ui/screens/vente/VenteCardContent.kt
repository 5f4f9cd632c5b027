/*
 * Draws the progress row of a sale card from the shared sale UI state. The row shows the creation
 * progress text and, once a print error is set, a retry button and a skip button. Reading
 * uiState.value inside the composable invoke makes the row recompose whenever that state changes,
 * and each button click goes to a handler object built from the view model.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class VenteCardContent(
    private val uiState: State<VenteUiState>,
    private val viewModel: VenteViewModel
) {

    @Composable
    operator fun invoke(columnScope: ColumnScope) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // creationProgress is force-unwrapped, so this row must only be shown while it
                    // is non-null. weight(1f) lets the text fill whatever width the buttons leave.
                    Text(uiState.value.creationProgress!!, Modifier.weight(1f), fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    // Retry / skip actions are only offered after a print failure
                    if (uiState.value.printError != null) {
                        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            IconButton(onClick = VenteRetryPrintMulti(viewModel), content = retryPrintIcon)
                            IconButton(onClick = VenteSkipPrintMulti(viewModel), content = skipPrintIcon)
                        }
                    }
                }
    }
}
