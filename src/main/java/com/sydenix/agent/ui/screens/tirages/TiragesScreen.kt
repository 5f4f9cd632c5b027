/*
 * Lists the draws held by TiragesViewModel and reports a tapped card through onOpen with the
 * draw's id. The top-bar action calls refresh on the same view model. The progress bar, the error
 * line and the empty message are separate list items above the cards, so an error can show
 * together with draws kept from an earlier load. TirageInfo draws the body of each card and is
 * reused by the detail screen.
 */
package com.sydenix.agent.ui.screens.tirages

import androidx.compose.foundation.clickable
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.data.model.Tirage
import com.sydenix.agent.ui.components.AppScaffold

@Composable
fun TiragesScreen(onOpen: (Int) -> Unit, onBack: () -> Unit, viewModel: TiragesViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    AppScaffold(title = "Tirages", onBack = onBack, actions = { TextButton(onClick = viewModel::refresh) { Text("Actualiser") } }) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Shown only while a fetch is running; the cards stay below it during a refresh.
            if (uiState.isLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            uiState.error?.let { item { Text(it, color = Color.Red) } }
            // The empty message waits until loading ends, so the first fetch shows only the
            // progress bar.
            if (!uiState.isLoading && uiState.tirages.isEmpty()) item { Text("Aucun tirage") }
            // Keying by id keeps each card's identity when a refresh reorders or changes the list.
            items(uiState.tirages, key = { it.id }) { tirage ->
                Card(Modifier.fillMaxWidth().clickable { onOpen(tirage.id) }) { TirageInfo(tirage, Modifier.padding(12.dp)) }
            }
        }
    }
}

/** Name, hours and open/closed state of a draw; shared with the detail screen. */
@Composable
internal fun TirageInfo(tirage: Tirage, modifier: Modifier = Modifier) {
    Column(modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(tirage.nom, fontWeight = FontWeight.Bold)
            // Green for open and red for closed, the same label and colors the selection screen
            // uses.
            Text(
                if (tirage.isOpen) "Ouvert" else "Fermé",
                color = if (tirage.isOpen) Color(0xFF10B981) else Color.Red,
                fontWeight = FontWeight.Bold
            )
        }
        // The hours are shown exactly as the model holds them, with no formatting.
        Text("Ouverture ${tirage.heureOuverture} – Fermeture ${tirage.heureFermeture}", color = Color.Gray)
        Text("Tirage à ${tirage.heureTirage}", color = Color.Gray)
    }
}
