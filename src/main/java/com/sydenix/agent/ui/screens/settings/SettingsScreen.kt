/*
 * Settings form drawn from SettingsViewModel's state: a server address field with save and test
 * buttons, the paired Bluetooth printers as radio rows, a test print button and the build version.
 * Every control only calls the view model. The typed text is written into the state on each
 * keystroke, so saving and testing read exactly what the field shows. One message line shows the
 * outcome of whichever action ran last.
 */
package com.sydenix.agent.ui.screens.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.BuildConfig
import com.sydenix.agent.ui.components.AppScaffold

@Composable
fun SettingsScreen(onBack: () -> Unit, viewModel: SettingsViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    AppScaffold(title = "Paramètres", onBack = onBack) { padding ->
        Column(
            modifier = Modifier.padding(padding).padding(16.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text("Serveur", fontWeight = FontWeight.Bold)
            // The text lives in the view model's state, so it survives recomposition without local
            // state.
            OutlinedTextField(
                value = uiState.serverUrl,
                onValueChange = viewModel::onServerUrlChange,
                label = { Text("Adresse du serveur") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Saving is not gated by busy; testing and test printing share that flag, so
                // neither can start while the other runs.
                Button(onClick = viewModel::saveServerUrl) { Text("Enregistrer") }
                OutlinedButton(onClick = viewModel::testConnection, enabled = !uiState.busy) { Text("Tester la connexion") }
            }
            // Success and error messages alike are drawn in the primary color.
            uiState.message?.let { Text(it, color = MaterialTheme.colorScheme.primary) }
            HorizontalDivider()
            Text("Imprimante", fontWeight = FontWeight.Bold)
            // Also shown when listing the printers failed, since the view model then keeps an
            // empty list.
            if (uiState.printers.isEmpty()) Text("Aucune imprimante appairée")
            uiState.printers.forEach { p ->
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { viewModel.selectPrinter(p) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The selected address comes from the stored setting, so the mark moves once
                    // the store emits the saved choice.
                    RadioButton(selected = p.address == uiState.selectedPrinter, onClick = { viewModel.selectPrinter(p) })
                    Column {
                        Text(p.name)
                        Text(p.address, fontSize = 12.sp)
                    }
                }
            }
            OutlinedButton(onClick = viewModel::printTest, enabled = !uiState.busy) { Text("Imprimer un test") }
            HorizontalDivider()
            // The version name and code are read from BuildConfig at build time.
            Text("Version ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})", fontSize = 12.sp)
        }
    }
}
