/*
 * Draws one day's results from ResultatsViewModel's state: a header with previous-day and next-day
 * buttons around the date, then status rows and one card per result. The buttons and the
 * Actualiser action only call the view model. It publishes a new state, and collectAsState
 * recomposes the list from it.
 */
package com.sydenix.agent.ui.screens.resultats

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.ui.components.AppScaffold
import java.time.format.DateTimeFormatter

@Composable
fun ResultatsScreen(onBack: () -> Unit, viewModel: ResultatsViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    // The refresh action reloads the day already shown; it does not go back to today.
    AppScaffold(title = "Résultats", onBack = onBack, actions = { TextButton(onClick = viewModel::refresh) { Text("Actualiser") } }) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            item {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    OutlinedButton(onClick = viewModel::previousDay) { Text("Jour précédent") }
                    // Shown with a two-digit day, a two-digit month and a four-digit year.
                    Text(uiState.date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), fontWeight = FontWeight.Bold)
                    OutlinedButton(onClick = viewModel::nextDay) { Text("Jour suivant") }
                }
            }
            // The status rows are separate list items, so they scroll away with the header.
            if (uiState.isLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            // The cache notice can show above a full list of results, since cached data is still
            // listed.
            if (uiState.fromCache) item { Text("Données en cache", color = Color(0xFFF59E0B)) }
            uiState.error?.let { item { Text(it, color = Color.Red) } }
            // The empty message needs both "not loading" and "no error", so neither a load in
            // progress nor a failed load claims that the day has no results.
            if (!uiState.isLoading && uiState.error == null && uiState.resultats.isEmpty()) item { Text("Aucun résultat pour ce jour") }
            // The rows have no keys; the cards follow the order of the list the repository
            // returned.
            items(uiState.resultats) { resultat ->
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp)) {
                        Text(resultat.tirageNom, fontWeight = FontWeight.Bold)
                        Text(resultat.date, color = Color.Gray)
                        // The numbers are joined with two spaces so they stand apart in the large
                        // font.
                        Text(resultat.numeros.joinToString("  "), fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}
