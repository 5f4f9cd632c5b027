/*
 * Shows a three-column summary of the ticket UI state: the ticket count, the summed stakes and the
 * summed gains, each as a bold figure above a grey label. Each value is read from uiState.value as
 * the row composes.
 */
package com.sydenix.agent.ui.screens.tickets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun TicketManagementSummary(uiState: State<TicketManagementUiState>) {
    Row(
        modifier = Modifier.padding(12.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            // The count is displayed as given by totalTickets and is not recomputed from the
            // tickets list.
            Text(uiState.value.totalTickets.toString(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text("Tickets", color = Color.Gray, fontSize = 10.sp)
        }
        // With an empty list, sumOf yields zero, so the column shows "0 G".
        val totalMise = uiState.value.tickets.sumOf { it.totalMise }
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            // toInt() on a Double sum drops the fraction: 12.9 is shown as "12 G".
            Text("${totalMise.toInt()} G", fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text("Total Misé", color = Color.Gray, fontSize = 10.sp)
        }
        // Only tickets that were won or already paid out count towards the gains
        val totalGains = uiState.value.tickets.filter { it.status == "won" || it.status == "paid" }.sumOf { it.totalGainDu }
        // Statuses are compared with exact, case-sensitive strings, so "Won" would be left out.
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
            Text("${totalGains.toInt()} G", color = Color(0xFF10B981), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text("Gains", color = Color.Gray, fontSize = 10.sp)
        }
    }
}
