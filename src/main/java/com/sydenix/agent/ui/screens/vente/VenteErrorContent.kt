/*
 * Draws an error row inside a Column, with the printError text on the left and two buttons on the
 * right that call back into the view model. Reading uiState.value during composition makes the row
 * recompose whenever the state changes.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Erreur d'impression ──────────────────────────────────────────────────────

internal class VenteErrorContent(
    private val uiState: State<VenteUiState>,
    private val viewModel: VenteViewModel
) {
    /**
     * Declared as a ColumnScope extension, so it can only be called from inside a Column's content
     * lambda.
     */
    @Composable
    fun ColumnScope.Content() {

                    // Precondition: call this only while printError is non-null, because the !!
                    // otherwise throws a NullPointerException during composition.
                    val errorMsg = uiState.value.printError!!
                    // SpaceBetween pushes the message to the left edge and the pair of buttons to
                    // the right edge.
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            errorMsg,
                            color = MaterialTheme.colorScheme.error,
                            fontSize = 12.sp,
                        )
                        Row {
                            TextButton(
                                onClick = viewModel::clearPrintError,
                                content = { Text("OK", fontSize = 12.sp) },
                            )
                            // Unlike OK, which calls clearPrintError, Fermer calls
                            // dismissAfterPrint.
                            TextButton(
                                onClick = viewModel::dismissAfterPrint,
                                content = { Text("Fermer", fontSize = 12.sp) },
                            )
                        }
                    }

    }
}
