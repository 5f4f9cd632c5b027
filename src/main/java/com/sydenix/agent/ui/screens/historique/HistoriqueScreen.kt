/*
 * Lists the agent's tickets page by page from HistoriqueViewModel, with later pages added below.
 * The list shows an error line, an empty message, ticket cards, a progress bar while loading and a
 * load-more button. Actualiser reloads from page one. All state lives in the view model, so this
 * screen only reads uiState and forwards taps.
 */
package com.sydenix.agent.ui.screens.historique

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.ui.components.AppScaffold
import com.sydenix.agent.ui.screens.tickets.statusLabel

@Composable
fun HistoriqueScreen(onBack: () -> Unit, viewModel: HistoriqueViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    AppScaffold(title = "Historique", onBack = onBack, actions = { TextButton(onClick = viewModel::refresh) { Text("Actualiser") } }) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The error appears above the list, which keeps the tickets already loaded.
            uiState.error?.let { item { Text(it, color = Color.Red) } }
            // Shown only once loading has finished, so Aucun ticket does not appear during the
            // first fetch.
            if (!uiState.isLoading && uiState.tickets.isEmpty()) item { Text("Aucun ticket") }
            // Ticket ids are the keys. The view model removes duplicate ids, which LazyColumn
            // would reject.
            items(uiState.tickets, key = { it.id }) { ticket ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            Text("#${ticket.ticketNo}", fontWeight = FontWeight.Bold)
                            Text(statusLabel(ticket.status), fontWeight = FontWeight.Bold)
                        }
                        Text(ticket.tirageNom)
                        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            Text(ticket.date, color = Color.Gray)
                            // toInt truncates toward zero, so 12.75 shows as 12 G.
                            Text("${ticket.totalMise.toInt()} G", fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
            if (uiState.isLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            // Hidden while loading and when the last page reported no more; loadMore repeats the
            // check.
            if (uiState.hasMore && !uiState.isLoading) {
                item { OutlinedButton(onClick = viewModel::loadMore, modifier = Modifier.fillMaxWidth()) { Text("Charger plus") } }
            }
        }
    }
}
