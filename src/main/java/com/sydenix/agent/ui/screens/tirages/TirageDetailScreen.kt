/*
 * Shows one draw: its details, the device session's totals, and the tickets sold on the draw from
 * this device. Data comes from TirageDetailViewModel, whose load starts for the given id. The list
 * then shows loading, error, a draw card, a session card, a summary line and one row per ticket.
 */
package com.sydenix.agent.ui.screens.tirages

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.ui.components.AppScaffold
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun TirageDetailScreen(tirageId: Int, onBack: () -> Unit, viewModel: TirageDetailViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    // Runs once per tirageId. A new id restarts the effect and loads again, while plain
    // recomposition does not.
    LaunchedEffect(tirageId) { viewModel.load(tirageId) }
    val timeFormat = SimpleDateFormat("HH:mm", Locale.FRANCE)
    // The title falls back to a generic label until the draw has loaded.
    AppScaffold(title = uiState.tirage?.nom ?: "Tirage", onBack = onBack) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The loading, error and draw items each appear on their own condition, so several can
            // show at once.
            if (uiState.isLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            uiState.error?.let { item { Text(it, color = Color.Red) } }
            uiState.tirage?.let { item { Card(Modifier.fillMaxWidth()) { TirageInfo(it, Modifier.padding(12.dp)) } } }
            item {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text("Session de l'appareil", fontWeight = FontWeight.Bold)
                        // A missing session reads as zero tickets and zero sales.
                        Text("Tickets de la session: ${uiState.session?.ticketsCount ?: 0}")
                        Text("Ventes de la session: ${(uiState.session?.totalVentes ?: 0.0).toInt()} G")
                    }
                }
            }
            item {
                // The count and total cover the loaded ticket list, with the total shown in whole
                // units.
                Text("Tickets vendus: ${uiState.tickets.size} — Total: ${uiState.ticketsTotal.toInt()} G", fontWeight = FontWeight.Bold)
            }
            // The empty text comes after the summary line, so the zero summary stays visible above
            // it.
            if (uiState.tickets.isEmpty()) item { Text("Aucun ticket vendu sur ce tirage depuis cet appareil", color = Color.Gray) }
            // Rows are keyed by ticketId, and LazyColumn throws if two items share a key.
            items(uiState.tickets, key = { it.ticketId }) { ticket ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text("#${ticket.ticketNo}" + if (ticket.offline) " (hors-ligne)" else "")
                    // createdAt is read as epoch milliseconds and shown as hours and minutes.
                    Text(timeFormat.format(Date(ticket.createdAt)), color = Color.Gray)
                    Text("${ticket.total.toInt()} G", fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
