/*
 * Shows one day's tickets from TicketManagementViewModel, with pay, void, redo, share and ordered
 * toggling, plus a date picker and a QR scanner. Dialog and filter flags live in remembered screen
 * state. Tickets, messages and busy ids come from the view model, and view model messages go to
 * the snackbar and are cleared once shown. Scrolling near the end of the full list asks for the
 * next page. Pay and void go through a confirm dialog, and sharing goes through a dialog that
 * offers an image or a PDF built on the IO dispatcher.
 */
package com.sydenix.agent.ui.screens.tickets

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.data.model.TicketListItem
import com.sydenix.agent.ui.components.AppScaffold
import com.sydenix.agent.util.TicketShareUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.format.DateTimeFormatter

/** A ticket status as the agent reads it (tickets and history). */
internal fun statusLabel(status: String) = when (status) {
    "pending" -> "En attente"
    "won" -> "Gagnant"
    "lost" -> "Perdant"
    "paid" -> "Payé"
    "void" -> "Annulé"
    else -> status
}

/**
 * The day's tickets; "Commandés" switches to the tickets marked as ordered, shown as full cards.
 * "Scanner" photographs a ticket and hands the number its QR code carries to [onScanned].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TicketManagementScreen(
    onRefaire: (String) -> Unit,
    onScanned: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: TicketManagementViewModel = hiltViewModel()
) {
    // Kept as a State object rather than unwrapped, so the summary and list helpers below receive
    // the holder itself.
    val uiState = viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Each of these three holds the ticket its dialog is about; null means the dialog is not
    // shown.
    val confirmPayTicket = remember { mutableStateOf<TicketListItem?>(null) }
    val confirmVoidTicket = remember { mutableStateOf<TicketListItem?>(null) }
    val showShareDialog = remember { mutableStateOf<TicketListItem?>(null) }
    // True while a PDF or image share runs. It disables both share buttons and swaps the dialog
    // text for a spinner.
    val isSharingLoading = remember { mutableStateOf(false) }
    val showDatePicker = remember { mutableStateOf(false) }
    // The ordered filter lives only on the screen, not in the view model state. While it is on,
    // paging is also skipped.
    val showOrdered = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()

    // A null bitmap means no picture was taken, so no message is shown. A picture without a
    // readable code shows a snackbar.
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        val ticketNo = bitmap?.let { TicketShareUtil.readQrCode(it) }
        if (ticketNo != null) onScanned(ticketNo)
        else if (bitmap != null) scope.launch { snackbarHostState.showSnackbar("Aucun code lisible") }
    }
    // The camera opens only after the permission is granted. On a device with no camera app,
    // launch throws ActivityNotFoundException, which is turned into a snackbar.
    val cameraPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (!granted) scope.launch { ShowCameraDeniedSnackbar(snackbarHostState)(scope) }
        else try {
            takePicture.launch(null)
        } catch (e: ActivityNotFoundException) {
            scope.launch { snackbarHostState.showSnackbar("Aucune application caméra") }
        }
    }

    val message = uiState.value.message
    // Keyed on the message text, so a new message restarts the effect. Clearing after showSnackbar
    // returns lets an identical later message show again.
    LaunchedEffect(message) {
        if (message != null) {
            snackbarHostState.showSnackbar(message)
            viewModel.clearMessage()
        }
    }
    // derivedStateOf recomposes only when the boolean changes, not on every scroll offset. With 20
    // items, indices 17 to 19 count as near the end. An empty list (0 >= -3) also counts as near
    // the end.
    val nearEnd by remember {
        derivedStateOf { listState.layoutInfo.let { (it.visibleItemsInfo.lastOrNull()?.index ?: 0) >= it.totalItemsCount - 3 } }
    }
    // Keying on the list size re-checks after each page arrives. A page that still leaves the end
    // visible therefore triggers another load. loadMore ignores calls while a load runs or when no
    // page remains.
    LaunchedEffect(nearEnd, uiState.value.tickets.size) {
        if (nearEnd && !showOrdered.value) viewModel.loadMore()
    }

    AppScaffold(title = "Tickets", onBack = onBack, snackbarHostState = snackbarHostState) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            val state = uiState.value
            Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                // Appends the read-only marker whenever the view model flags the list as
                // read-only.
                Text(
                    state.selectedDate.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + if (state.isReadOnly) " (lecture seule)" else "",
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Bold
                )
                TextButton(onClick = { showDatePicker.value = true }) { Text("Date") }
            }
            Row(Modifier.padding(horizontal = 12.dp)) {
                TextButton(onClick = { showOrdered.value = !showOrdered.value }) { Text(if (showOrdered.value) "Tous" else "Commandés") }
                // Asks for the camera permission on every tap; the permission callback above then
                // opens the camera.
                TextButton(onClick = { cameraPermission.launch(Manifest.permission.CAMERA) }) { Text("Scanner") }
            }
            TicketManagementSummary(uiState)
            if (state.pendingCount > 0) {
                Text("${state.pendingCount} ticket(s) hors-ligne en attente", modifier = Modifier.padding(horizontal = 12.dp))
            }
            // The bar appears only while the list is empty, as on a first load or after a date
            // change. Later pages load without it.
            if (state.isLoading && state.tickets.isEmpty()) LinearProgressIndicator(Modifier.fillMaxWidth())
            // Ordered tickets are taken from the loaded pages only. An id marked as ordered whose
            // ticket is not loaded appears in neither view.
            val ordered = state.tickets.filter { it.id in state.orderedIds }
            // The empty text waits for loading to finish, so it does not appear during a fetch.
            if (!state.isLoading && (if (showOrdered.value) ordered else state.tickets).isEmpty()) {
                Text(if (showOrdered.value) "Aucun ticket commandé" else "Aucun ticket", modifier = Modifier.padding(12.dp))
            }
            // Both views draw into the same LazyColumn, so listState and the near-end check follow
            // whichever view is shown.
            LazyColumn(state = listState, modifier = Modifier.weight(1f)) {
                if (showOrdered.value) {
                    items(ordered.size, TicketItemKey({ it.id }, ordered), TicketItemContentType(NullItemKey, ordered)) { index ->
                        TicketItemContent(
                            ordered, onRefaire, uiState, confirmPayTicket, confirmVoidTicket, viewModel,
                            showShareDialog, scope, snackbarHostState, context
                        )(this, index)
                    }
                } else {
                    TicketListItemsBuilder(
                        uiState, onRefaire, confirmPayTicket, confirmVoidTicket, viewModel,
                        showShareDialog, scope, snackbarHostState, context
                    )(this)
                }
            }
        }
    }

    if (showDatePicker.value) {
        // DatePicker works in UTC epoch milliseconds. The epoch day times 86_400_000 gives UTC
        // midnight of the selected day, so day 1 becomes 86_400_000.
        val datePickerState = rememberDatePickerState(initialSelectedDateMillis = uiState.value.selectedDate.toEpochDay() * 86400000)
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = { TextButton(onClick = DateFilterConfirmAction(datePickerState, viewModel, showDatePicker)) { Text("OK") } },
            dismissButton = { TextButton(onClick = { showDatePicker.value = false }) { Text("Retour") } }
        ) { DatePicker(state = datePickerState) }
    }
    // ConfirmDialog runs the action and then the dismiss, which clears this holder and closes the
    // dialog.
    confirmPayTicket.value?.let { ticket ->
        ConfirmDialog("Payer le ticket ${ticket.ticketNo} ?", "Payer", { confirmPayTicket.value = null }) {
            viewModel.payTicket(ticket.id)
        }
    }
    confirmVoidTicket.value?.let { ticket ->
        ConfirmDialog("Annuler le ticket ${ticket.ticketNo} ?", "Confirmer", { confirmVoidTicket.value = null }) {
            viewModel.voidTicket(ticket.id)
        }
    }
    // Both buttons stay disabled while a share runs. The dialog closes through the share routine
    // on success, or when the user closes it.
    showShareDialog.value?.let { ticket ->
        AlertDialog(
            onDismissRequest = { showShareDialog.value = null },
            title = { Text("Partager le ticket ${ticket.ticketNo}") },
            text = { if (isSharingLoading.value) CircularProgressIndicator() else Text("Choisissez le format") },
            confirmButton = {
                Row {
                    // The full cards of the "Commandés" view share through the launcher that inlines the share.
                    TextButton(
                        enabled = !isSharingLoading.value,
                        onClick = if (showOrdered.value) {
                            ShareTicketImageLauncher(scope, viewModel, ticket, context, snackbarHostState, isSharingLoading, showShareDialog)
                        } else {
                            ShareTicketLauncher(scope, viewModel, ticket, context, snackbarHostState, isSharingLoading, showShareDialog)
                        }
                    ) { Text("Image") }
                    // PDF goes through sharePdf below in either view.
                    TextButton(
                        enabled = !isSharingLoading.value,
                        onClick = { sharePdf(scope, viewModel, ticket, context, snackbarHostState, isSharingLoading, showShareDialog) }
                    ) { Text("PDF") }
                }
            },
            dismissButton = { TextButton(onClick = { showShareDialog.value = null }) { Text("Fermer") } }
        )
    }
}

/** Logo, then ticket image, then a shared PDF; the dialog closes only when that worked. */
private fun sharePdf(
    scope: CoroutineScope,
    viewModel: TicketManagementViewModel,
    ticket: TicketListItem,
    context: Context,
    snackbarHostState: SnackbarHostState,
    isSharingLoading: MutableState<Boolean>,
    showShareDialog: MutableState<TicketListItem?>
) {
    scope.launch {
        isSharingLoading.value = true
        try {
            val printData = viewModel.getTicketPrintData(ticket.id)
            // A null print data ends the job with a snackbar. The finally block still clears the
            // loading flag.
            if (printData == null) {
                snackbarHostState.showSnackbar("Erreur de récupération des données")
                return@launch
            }
            // Logo and ticket bitmaps are built on the IO dispatcher. Saving the PDF then
            // continues on the screen's coroutine scope.
            val bitmap = withContext(Dispatchers.IO) {
                val logo = TicketLogoBitmapJob(printData, context)()
                TicketImageBitmapJob(context, TicketShareUtil.fromPrintData(printData, logo, ticket.totalGainDu, ticket.isWinner))()
            }
            TicketShareUtil.saveAsPdf(context, bitmap, printData.ticketNo)
            // Reached only when saving did not throw, so a failure leaves the dialog open for
            // another try.
            showShareDialog.value = null
        } catch (e: Throwable) {
            snackbarHostState.showSnackbar("Erreur PDF: ${e.message}")
        } finally {
            // Runs after success, failure or early return alike, so the buttons always become
            // usable again.
            isSharingLoading.value = false
        }
    }
}

/**
 * Confirm runs the action and then closes. Retour or a tap outside the dialog only closes it.
 */
@Composable
private fun ConfirmDialog(text: String, confirmLabel: String, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(text) },
        confirmButton = { TextButton(onClick = { onConfirm(); onDismiss() }) { Text(confirmLabel) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Retour") } }
    )
}

/**
 * Emits its lines into the caller's Column. The gain line appears only for winners, and amounts
 * are shown truncated to whole units.
 */
@Composable
private fun TicketHeader(ticket: TicketListItem, ordered: Boolean = false) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text("Ticket ${ticket.ticketNo}", fontWeight = FontWeight.Bold)
        // Only the ordered card passes ordered = true, which adds the ordered marker after the
        // status.
        Text(statusLabel(ticket.status) + if (ordered) " · Commandé" else "")
    }
    Text(ticket.tirageNom)
    Text(ticket.date)
    Text("${ticket.totalMise.toInt()} G", fontWeight = FontWeight.Bold)
    if (ticket.isWinner) Text("Gain : ${ticket.totalGainDu.toInt()} G")
}

/** A row of the day's list: buttons appear as the flags allow ("Partager" and "Commandé" always). */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TicketListItem(
    ticket: TicketListItem,
    canRefaire: Boolean,
    canPay: Boolean,
    canVoid: Boolean,
    onRefaire: (String) -> Unit,
    onPay: (TicketListItem) -> Unit,
    onVoid: (TicketListItem) -> Unit,
    onToggleOrdered: (TicketListItem) -> Unit,
    onShare: (TicketListItem) -> Unit
) {
    Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        Column(Modifier.padding(12.dp)) {
            TicketHeader(ticket)
            // FlowRow wraps the buttons onto further lines when the row is too narrow.
            FlowRow {
                // The caller decides which actions are allowed; this row never checks the ticket's
                // status itself.
                if (canPay) TextButton(onClick = { onPay(ticket) }) { Text("Payer") }
                if (canVoid) TextButton(onClick = { onVoid(ticket) }) { Text("Annuler") }
                if (canRefaire) TextButton(onClick = { onRefaire(ticket.id) }) { Text("Refaire") }
                TextButton(onClick = { onShare(ticket) }) { Text("Partager") }
                TextButton(onClick = { onToggleOrdered(ticket) }) { Text("Commandé") }
            }
        }
    }
}

/** The full card of the "Commandés" view; the busy flags disable their button. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TicketCard(
    ticket: TicketListItem,
    isSettling: Boolean,
    isVoiding: Boolean,
    isReprinting: Boolean,
    onSettle: () -> Unit,
    onVoid: () -> Unit,
    onReprint: () -> Unit,
    onShare: () -> Unit,
    onRefaire: () -> Unit,
    onRefaireWithVoid: () -> Unit,
    onOpenPdf: () -> Unit
) {
    // A ticket is open while it is neither paid nor voided. Only open tickets offer pay, void and
    // void-and-redo.
    val open = !ticket.isPaid && !ticket.isVoid
    Card(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp)) {
        Column(Modifier.padding(12.dp)) {
            TicketHeader(ticket, ordered = true)
            // Any one of the three busy flags shows a single progress bar.
            if (isSettling || isVoiding || isReprinting) LinearProgressIndicator(Modifier.fillMaxWidth())
            FlowRow {
                if (open) TextButton(onClick = onSettle, enabled = !isSettling) { Text("Payer") }
                if (open) TextButton(onClick = onVoid, enabled = !isVoiding) { Text("Annuler") }
                TextButton(onClick = onReprint, enabled = !isReprinting) { Text("Réimprimer") }
                TextButton(onClick = onShare) { Text("Partager") }
                TextButton(onClick = onOpenPdf) { Text("PDF") }
                // Redo stays available for paid tickets; only voided ones lose it.
                if (!ticket.isVoid) TextButton(onClick = onRefaire) { Text("Refaire") }
                // Void-and-redo shares the voiding flag, so it is disabled together with Annuler.
                if (open) TextButton(onClick = onRefaireWithVoid, enabled = !isVoiding) { Text("Annuler et refaire") }
            }
        }
    }
}
