/*
 * Draws the home dashboard: agent and borlette names, online status, pending ticket count, today's
 * figures, latest results and a grid of buttons leading to every other screen. Data comes from
 * HomeViewModel and is refreshed each time the screen enters composition and on Actualiser.
 * Buttons send plain route strings to the navigation callback. Logout goes through the view model,
 * which is given the callback that returns to login.
 */
package com.sydenix.agent.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.ui.components.AppScaffold

/**
 * Labels paired with NavHost routes. Each route must match a pattern there, and vente and search
 * rely on their query arguments being optional.
 */
private val homeButtons = listOf(
    "Vendre" to "vente", "Choisir tirages" to "tirage_selection", "Tickets" to "tickets", "Rechercher" to "search",
    "Tirages" to "tirages", "Résultats" to "resultats", "Historique" to "historique", "Statistiques" to "stats",
    "Synchronisation" to "sync", "Réglages" to "settings"
)

@Composable
fun HomeScreen(onNavigate: (String) -> Unit, onLogout: () -> Unit, viewModel: HomeViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    // Runs whenever this screen enters composition, including on return from another screen, so
    // the figures reload each time.
    LaunchedEffect(Unit) { viewModel.refresh() }
    // onBack is null, so home has no back arrow.
    AppScaffold(title = "Accueil", onBack = null, actions = { TextButton(onClick = viewModel::refresh) { Text("Actualiser") } }) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(uiState.agentNom, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Text(uiState.borletteNom, color = Color.Gray)
            Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(if (uiState.isOnline) "En ligne" else "Hors ligne", color = if (uiState.isOnline) Color(0xFF10B981) else Color.Red)
                Text("Tickets en attente: ${uiState.pendingCount}")
            }
            if (uiState.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            uiState.error?.let { Text(it, color = Color.Red) }
            uiState.dashboard?.let { d ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        // dashboardFromCache adds (hors-ligne) to the title when the figures are
                        // cached rather than fresh.
                        Text("Aujourd'hui" + if (uiState.dashboardFromCache) " (hors-ligne)" else "", fontWeight = FontWeight.Bold)
                        // Amounts are truncated to whole units: 1250.9 shows as 1250 G.
                        Figure("Ventes", "${d.ventes.toInt()} G")
                        Figure("Paiements", "${d.paiements.toInt()} G")
                        Figure("Annulations", "${d.annulations.toInt()} G")
                        Figure("Balance", "${d.balance.toInt()} G")
                        Figure("Tickets vendus", d.tickets.toString())
                        Figure("Gagnants", "${d.gagnants}")
                    }
                }
            }
            if (uiState.resultats.isNotEmpty()) {
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text("Derniers résultats", fontWeight = FontWeight.Bold)
                        // Numbers are joined with dashes, so [12, 34, 56] shows as 12 - 34 - 56.
                        uiState.resultats.forEach { Figure("${it.tirageNom} ${it.date}", it.numeros.joinToString(" - ")) }
                    }
                }
            }
            // chunked(2) makes rows of two, so ten buttons give five rows. An odd count would
            // leave a last row whose one button fills the width through its weight.
            homeButtons.chunked(2).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    row.forEach { (label, route) ->
                        Button(onClick = { onNavigate(route) }, modifier = Modifier.weight(1f)) { Text(label) }
                    }
                }
            }
            // The view model receives onLogout and decides when to call it.
            OutlinedButton(onClick = { viewModel.logout(onLogout) }, modifier = Modifier.fillMaxWidth()) { Text("Déconnexion") }
        }
    }
}

/**
 * Puts the label on the left and the value on the right of one dashboard or result line.
 */
@Composable
private fun Figure(label: String, value: String) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = Color.Gray)
        Text(value, fontWeight = FontWeight.Bold)
    }
}
