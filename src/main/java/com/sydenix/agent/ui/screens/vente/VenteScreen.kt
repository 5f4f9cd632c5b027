/*
 * Runs the sale screen. The agent picks draws, adds lines by number and stake or through the grap,
 * paires and pointes generators, previews and confirms the ticket, then shares the result. All
 * sale data lives in VenteViewModel's state. The screen keeps only its text fields, dialog flags
 * and sharing flags as remembered state and hands them to click-handler objects that read or set
 * them. A running multi-draw run and a failed print share one card, and the share dialog waits
 * until both are gone.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.ui.components.AppScaffold

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun VenteScreen(
    initialTirageIds: List<Int>,
    redoTicketId: String?,
    onBack: () -> Unit,
    viewModel: VenteViewModel = hiltViewModel()
) {
    // The State object is kept as well as its value because it is handed to the helper builders,
    // while s is the snapshot this composition draws from.
    val uiState = viewModel.uiState.collectAsState()
    val s = uiState.value
    val context = LocalContext.current
    // Given to the share actions. Coroutines started in this scope are cancelled when the screen
    // leaves composition.
    val previewScope = rememberCoroutineScope()
    // The input fields and dialog flags are plain remembered state, so they survive recomposition
    // only.
    val numero = remember { mutableStateOf("") }
    val mise = remember { mutableStateOf("") }
    val editingOptionIndex = remember { mutableStateOf<Int?>(null) }
    val editingIndex = remember { mutableStateOf<Int?>(null) }
    val editingMise = remember { mutableStateOf("") }
    val showGrap = remember { mutableStateOf(false) }
    val showPaires = remember { mutableStateOf(false) }
    val showPointes = remember { mutableStateOf(false) }
    val showPrintPreview = remember { mutableStateOf(false) }
    val grapStake = remember { mutableStateOf("") }
    val pairesStake = remember { mutableStateOf("") }
    val pointesStake = remember { mutableStateOf("") }
    val pointesDigit = remember { mutableStateOf("") }
    val pointesError = remember { mutableStateOf("") }
    val isSharingImage = remember { mutableStateOf(false) }
    val isSharingPdf = remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters composition. It loads the draws with
    // the ids chosen on the selection screen and then, for a redo, refills the lines from the
    // earlier ticket.
    LaunchedEffect(Unit) {
        viewModel.loadTirages(initialTirageIds)
        redoTicketId?.let { viewModel.loadRedo(it) }
    }

    AppScaffold(title = "Vente", onBack = onBack) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(horizontal = 12.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            if (s.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            FlowRow(verticalArrangement = Arrangement.Center) {
                TextButton(onClick = SelectAllTirages(viewModel)) { Text("Tout") }
                TextButton(onClick = ClearAllTirages(viewModel)) { Text("Aucun") }
                s.tirages.forEach { tirage ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Only open draws can be checked. A closed draw stays listed but its
                        // checkbox is disabled.
                        Checkbox(
                            checked = tirage.id in s.selectedTirageIds,
                            onCheckedChange = ToggleTirageIfOpen(tirage.isOpen, viewModel, tirage),
                            enabled = tirage.isOpen
                        )
                        // Closed draws are greyed with a "(Fermé)" suffix, and their label takes
                        // no clicks.
                        Text(
                            if (tirage.isOpen) tirage.nom else "${tirage.nom} (Fermé)",
                            Modifier.clickable(enabled = tirage.isOpen, onClick = ToggleTirageSelection(viewModel, tirage))
                                .padding(end = 8.dp),
                            color = if (tirage.isOpen) Color.Unspecified else Color.Gray,
                            fontSize = 13.sp
                        )
                    }
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedTextField(
                    numero.value, { numero.value = it }, Modifier.weight(1f),
                    label = { Text("Numéro") }, singleLine = true
                )
                // The stake field changes only through StakeInputFilter, not by taking the raw
                // text.
                OutlinedTextField(
                    mise.value, StakeInputFilter(mise), Modifier.weight(0.8f),
                    label = { Text("Mise") }, singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                )
                // A blank or non-numeric stake becomes 0, which addLines refuses with an error.
                // The number field is cleared only after a successful add, and the stake is kept
                // for the next line.
                Button(onClick = { if (viewModel.addLine(numero.value, mise.value.toIntOrNull() ?: 0)) numero.value = "" }) {
                    Text("Ajouter")
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                OutlinedButton(onClick = { showGrap.value = true }) { Text("Graps") }
                OutlinedButton(onClick = { showPaires.value = true }) { Text("Paires") }
                OutlinedButton(onClick = { showPointes.value = true }) { Text("Pointes") }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The free-mariage switch appears only when the borlette offers it, and the
                // offline-print switch is always shown. Both read their value from the view
                // model's stored flows and write back through its setters.
                if (viewModel.freeMariageOffered.collectAsState().value) {
                    Switch(viewModel.freeMariageEnabled.collectAsState().value, viewModel::setFreeMariageEnabled)
                    Text("Mariage gratuit", Modifier.padding(start = 4.dp, end = 12.dp), fontSize = 13.sp)
                }
                Switch(viewModel.allowOfflinePrint.collectAsState().value, viewModel::setAllowOfflinePrint)
                Text("Impression hors ligne", Modifier.padding(start = 4.dp), fontSize = 13.sp)
            }
            s.error?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
            // VenteLinesContent builds the list body from the state and the shared editing states.
            LazyColumn(
                Modifier.weight(1f).fillMaxWidth(),
                content = VenteLinesContent(uiState, editingOptionIndex, viewModel, editingIndex, editingMise)
            )
            // This total covers one draw; the preview multiplies it by the number of selected
            // draws.
            Text("Total : ${s.total} G", fontWeight = FontWeight.Bold)
            // The card shows during a multi-draw run or after a print failure. When a print fails
            // in the middle of a run, it holds both parts.
            if (s.creationProgress != null || s.printError != null) {
                Card(Modifier.fillMaxWidth()) {
                    Column {
                        if (s.creationProgress != null) VenteCardContent(uiState, viewModel)(this)
                        if (s.printError != null) with(VenteErrorContent(uiState, viewModel)) { Content() }
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // The preview needs at least one line, at least one selected draw and no load in
                // progress.
                Button(
                    onClick = { showPrintPreview.value = true },
                    enabled = s.lines.isNotEmpty() && s.selectedTirageIds.isNotEmpty() && !s.isLoading
                ) { Text("Aperçu") }
                // Disabled until this view model has created or sold a ticket to reprint.
                OutlinedButton(onClick = PrintLastTicketAction(viewModel), enabled = s.lastTicket != null) {
                    Text("Réimprimer dernier")
                }
            }
        }
    }

    if (showGrap.value) {
        // Each generator dialog opens from its button. Its confirm handler gets the view model,
        // the stake field and the flag that closes it.
        GeneratorDialog("Générer les graps (00, 11 … 99)", CloseGrapDialog(showGrap), ConfirmGrapStake(viewModel, grapStake, showGrap)) {
            StakeField(grapStake, GrapStakeInputFilter(grapStake))
        }
    }
    if (showPaires.value) {
        GeneratorDialog("Générer les boules paires", ClosePairesDialog(showPaires), ConfirmPairesStake(viewModel, pairesStake, showPaires)) {
            StakeField(pairesStake, StakeInputFilter(pairesStake))
        }
    }
    if (showPointes.value) {
        GeneratorDialog(
            "Générer les pointes",
            ClosePointesDialog(showPointes),
            ConfirmPointesDigit(viewModel, pointesDigit, pointesError, pointesStake, showPointes)
        ) {
            OutlinedTextField(
                pointesDigit.value, PointesDigitInputFilter(pointesDigit),
                label = { Text("Chiffre (0 à 9)") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            StakeField(pointesStake, PointesStakeInputFilter(pointesStake))
            if (pointesError.value.isNotEmpty()) Text(pointesError.value, color = MaterialTheme.colorScheme.error, fontSize = 12.sp)
        }
    }

    // The preview lists only the selected draws, in the order of the draw list rather than the
    // order they were chosen.
    if (showPrintPreview.value) {
        val tirages = s.tirages.filter { it.id in s.selectedTirageIds }
        AlertDialog(
            onDismissRequest = VenteDismissClick(showPrintPreview),
            title = { Text("Aperçu du ticket") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    Text("Tirage(s) : ${tirages.joinToString { it.nom }}", fontWeight = FontWeight.Bold)
                    s.lines.forEach { line ->
                        val options = if (line.options.isEmpty()) "" else " (opt ${line.options.joinToString(",")})"
                        Text("${line.jeu.uppercase()} ${line.valeur}$options — ${lineTotal(line)} G")
                    }
                    // Example: lines totalling 30 G on three draws give 90 G. With no draw
                    // selected it stays 30 G because of maxOf(1, …).
                    Text("Total à payer : ${s.total * maxOf(1, tirages.size)} G", fontWeight = FontWeight.Bold)
                }
            },
            confirmButton = {
                TextButton(onClick = VenteConfirmClick(viewModel, s.selectedTirageIds.firstOrNull(), uiState, showPrintPreview)) {
                    Text("Confirmer")
                }
            },
            dismissButton = { TextButton(onClick = VenteDismissClick(showPrintPreview)) { Text("Annuler") } }
        )
    }

    val ticket = s.ticketToShare
    // The share dialog stays closed while a multi-draw run is in progress or a print error is
    // showing, so it never covers the progress card.
    if (ticket != null && s.creationProgress == null && s.printError == null) {
        val ticketInfo: TicketShareInfo = ticket
        AlertDialog(
            onDismissRequest = ClearTicketAndNotify(viewModel) { },
            title = { Text("Ticket ${ticket.ticketNo} créé") },
            text = {
                Column {
                    Text(ticket.tirageNom)
                    // The ticket total is a Double, and toInt drops any fraction.
                    Text("Montant : ${ticket.total.toInt()} G", fontWeight = FontWeight.Bold)
                    if (isSharingImage.value || isSharingPdf.value) LinearProgressIndicator(Modifier.fillMaxWidth())
                }
            },
            confirmButton = {
                Column(horizontalAlignment = Alignment.End) {
                    // Each share button is disabled while its own share runs, and the progress bar
                    // shows while either of them runs.
                    TextButton(onClick = ShareImageAction(previewScope, context, isSharingImage, ticketInfo), enabled = !isSharingImage.value) {
                        Text("Partager image")
                    }
                    TextButton(onClick = SharePdfAction(previewScope, context, ticketInfo, isSharingPdf), enabled = !isSharingPdf.value) {
                        Text("Partager PDF")
                    }
                    TextButton(onClick = ClearTicketAndNotify(viewModel) { }) { Text("Fermer") }
                }
            }
        )
    }
}

/**
 * Shared frame for the three generator dialogs. Dismissing and Annuler both call onClose, Générer
 * calls onConfirm, and the caller's fields are laid out in a spaced column.
 */
@Composable
private fun GeneratorDialog(title: String, onClose: () -> Unit, onConfirm: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    AlertDialog(
        onDismissRequest = onClose,
        title = { Text(title) },
        text = { Column(verticalArrangement = Arrangement.spacedBy(8.dp), content = content) },
        confirmButton = { TextButton(onClick = onConfirm) { Text("Générer") } },
        dismissButton = { TextButton(onClick = onClose) { Text("Annuler") } }
    )
}

/**
 * Stake input with a numeric keyboard. The filter passed in decides which text is accepted.
 */
@Composable
private fun StakeField(stake: MutableState<String>, onValueChange: (String) -> Unit) {
    OutlinedTextField(
        stake.value, onValueChange,
        label = { Text("Mise par boule") }, singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
    )
}
