/*
 * Shows the offline queue of tickets waiting to be sent, the connection state and the offline
 * limits, all read from one SyncUiState collected from SyncViewModel. The first item holds the
 * sync button and the last result message. The second compares the pending count and amount with
 * the limits and shows the last recorded clock. One card per pending ticket follows.
 */
package com.sydenix.agent.ui.screens.sync

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.ui.components.AppScaffold
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun SyncScreen(onBack: () -> Unit, viewModel: SyncViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    val limits = uiState.limits
    AppScaffold(title = "Synchronisation", onBack = onBack) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                Text(
                    if (uiState.isOnline) "En ligne" else "Hors ligne",
                    color = if (uiState.isOnline) Color(0xFF10B981) else MaterialTheme.colorScheme.error,
                    fontWeight = FontWeight.Bold
                )
                Text("En attente: ${uiState.pending.size}", fontSize = 16.sp)
                // syncNow forces a send of every pending ticket. The button turns usable again
                // when the sync manager's isSyncing flow reports false.
                Button(onClick = viewModel::syncNow, enabled = !uiState.isSyncing, modifier = Modifier.fillMaxWidth()) {
                    Text("Synchroniser")
                }
                uiState.message?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            }
            item {
                HorizontalDivider()
                Text("Limites hors ligne", fontWeight = FontWeight.Bold)
                // Remaining capacity is clamped at zero. With maxTickets 20 and 23 pending it
                // shows 0 / 20 rather than -3.
                Text("Tickets restants: ${(limits.maxTickets - uiState.pending.size).coerceAtLeast(0)} / ${limits.maxTickets}")
                // The same clamp applies to the amount, which is the sum of the pending totals.
                // toInt drops the fraction, so 1499.9 remaining shows as 1499 G.
                Text("Montant restant: ${(limits.maxAmount - uiState.pendingAmount).coerceAtLeast(0.0).toInt()} G / ${limits.maxAmount.toInt()} G")
                // The duration limit is held in milliseconds and shown in minutes by dividing by
                // 60_000.
                Text("Durée maximale: ${limits.maxDurationMillis / 60_000} min")
                val clock = uiState.latestClock
                // The clock time is formatted with a French day/month/year pattern. The drift is
                // shown as stored, in milliseconds.
                Text(
                    "Dernière horloge: " + if (clock == null) "Aucune" else
                        "${SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.FRANCE).format(Date(clock.clockTimeMillis))} (écart ${clock.driftMillis} ms)"
                )
                HorizontalDivider()
            }
            // Rows are keyed by uuid, so each row keeps its identity as tickets leave the queue
            // after sending.
            items(uiState.pending, key = { it.uuid }) { ticket ->
                Card(Modifier.fillMaxWidth()) {
                    Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.SpaceBetween) {
                        Column(Modifier.weight(1f)) {
                            Text(ticket.ticketNo, fontWeight = FontWeight.Bold)
                            Text(ticket.tirageNom, fontSize = 12.sp)
                        }
                        Column {
                            Text("${ticket.total.toInt()} G", fontWeight = FontWeight.Bold)
                            Text(statusLabel(ticket.status, ticket.attempts), fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps the queue status to a label. Any status other than SYNCING or FAILED, including an unknown
 * one, reads as waiting. Only failures show the attempt count.
 */
private fun statusLabel(status: String, attempts: Int): String = when (status) {
    "SYNCING" -> "Envoi en cours"
    "FAILED" -> "Échec ($attempts essai(s))"
    else -> "En attente"
}
