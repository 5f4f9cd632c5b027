/*
 * Lets the agent pick one or more open draws before a sale and passes the chosen ids to onConfirm.
 * Each card row is one toggleable area whose click goes to the view model's toggle, and the
 * checkbox inside only displays the state. Closed draws are disabled and get a blank spacer where
 * the checkbox would be. Continuer stays disabled until at least one id is selected.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.ui.components.AppScaffold

@Composable
fun TirageSelectionScreen(
    onConfirm: (List<Int>) -> Unit,
    onBack: () -> Unit,
    viewModel: TirageSelectionViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsState()
    AppScaffold(title = "Choix des tirages", onBack = onBack) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            if (uiState.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            uiState.error?.let { Text(it, color = Color.Red) }
            if (!uiState.isLoading && uiState.tirages.isEmpty()) Text("Aucun tirage")
            // weight(1f) gives the list the height left after the messages, which keeps the
            // Continuer button on screen below it.
            LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(uiState.tirages, key = { it.id }) { tirage ->
                    val selected = tirage.id in uiState.selectedIds
                    Card(Modifier.fillMaxWidth()) {
                        Row(
                            Modifier.fillMaxWidth()
                                .toggleable(selected, enabled = tirage.isOpen, role = Role.Checkbox) { viewModel.toggle(tirage.id) }
                                .padding(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // With onCheckedChange null the checkbox takes no clicks of its own,
                            // so one tap toggles only once through the row. The 24dp spacer keeps
                            // the names of closed draws aligned with those of open ones.
                            if (tirage.isOpen) Checkbox(checked = selected, onCheckedChange = null) else Spacer(Modifier.size(24.dp))
                            Column(Modifier.weight(1f).padding(start = 12.dp)) {
                                Text(tirage.nom, fontWeight = FontWeight.Bold)
                                Text("Fermeture ${tirage.heureFermeture}", color = Color.Gray)
                            }
                            Text(
                                if (tirage.isOpen) "Ouvert" else "Fermé",
                                color = if (tirage.isOpen) Color(0xFF10B981) else Color.Red,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
            Button(
                onClick = { onConfirm(uiState.selectedIds) },
                enabled = uiState.selectedIds.isNotEmpty(),
                modifier = Modifier.fillMaxWidth()
            ) { Text("Continuer") }
        }
    }
}
