/*
 * Shows statistics for a chosen period. Three filter chips send a period key to StatsViewModel,
 * and the stats it returns fill a card of label and value rows. A progress bar and an error line
 * sit above the card, so an error and the stats can show together. The screen only reads the state
 * and forwards the chip taps.
 */
package com.sydenix.agent.ui.screens.stats

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.ui.components.AppScaffold

/**
 * Each pair holds the key sent to the view model and the label shown on its chip.
 */
private val periods = listOf("jour" to "Jour", "semaine" to "Semaine", "mois" to "Mois")

@Composable
fun StatsScreen(onBack: () -> Unit, viewModel: StatsViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    AppScaffold(title = "Statistiques", onBack = onBack) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip is marked when its key equals the state's period; any other value marks
                // no chip.
                periods.forEach { (period, label) ->
                    FilterChip(selected = uiState.period == period, onClick = { viewModel.selectPeriod(period) }, label = { Text(label) })
                }
            }
            if (uiState.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            uiState.error?.let { Text(it, color = Color.Red) }
            // The card appears only when stats are present.
            uiState.stats?.let { s ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // The amounts drop their fractions through toInt and carry the G suffix;
                        // the ticket count is shown as it is.
                        listOf(
                            "Ventes" to "${s.ventes.toInt()} G",
                            "Paiements" to "${s.paiements.toInt()} G",
                            "Annulations" to "${s.annulations.toInt()} G",
                            "Balance" to "${s.balance.toInt()} G",
                            "Tickets" to s.tickets.toString()
                        ).forEach { (label, value) ->
                            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                Text(label, color = Color.Gray)
                                Text(value, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}
