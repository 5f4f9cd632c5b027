/*
 * Search screen: a text field and a button send the query to SearchTicketViewModel, whose tickets,
 * loading flag and message drive the list, the progress bar and the snackbar. The selection is
 * local UI state, a MutableState passed down into small action classes. Each action implements ()
 * -> Unit and captures the ticket with the view model or the callback it forwards to. Messages go
 * one way: the view model sets one, and the screen shows it and then calls clearMessage. A scanned
 * number is kept in scanned until its ticket appears in the results, and is then selected once.
 */
package com.sydenix.agent.ui.screens.search

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.sydenix.agent.data.model.TicketSearchResult
import com.sydenix.agent.ui.components.AppScaffold
import com.sydenix.agent.ui.screens.tickets.TicketLogoBitmapJob
import com.sydenix.agent.util.TicketShareUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Finds tickets by number; [initialQuery] (a scanned ticket's number) is searched on entry. */
@Composable
fun SearchTicketScreen(
    initialQuery: String?,
    onRefaire: (TicketSearchResult) -> Unit,
    onBack: () -> Unit,
    viewModel: SearchTicketViewModel = hiltViewModel()
) {
    // Kept as a State object, not unwrapped with by, because it is passed whole to the list
    // content below.
    val uiState = viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // Plain remember: the selection does not survive a saved-state restore, unlike query and
    // scanned.
    val selectedTicket = remember { mutableStateOf<TicketSearchResult?>(null) }
    var query by rememberSaveable { mutableStateOf(initialQuery.orEmpty()) }
    var scanned by rememberSaveable { mutableStateOf(initialQuery) }
    // Keyed on initialQuery, so the search runs when the screen enters composition and again only
    // if the initial query changes.
    LaunchedEffect(initialQuery) { initialQuery?.let { viewModel.search(it) } }

    val message = uiState.value.message
    // Keyed on the message text. A different message restarts the effect and cancels the snackbar
    // still showing. clearMessage runs only after the snackbar is dismissed, so setting the same
    // text again meanwhile shows nothing new.
    LaunchedEffect(message) {
        if (message != null) {
            snackbarHostState.showSnackbar(message)
            viewModel.clearMessage()
        }
    }
    // New results replace the selected ticket by its fresh copy (matched by key), or drop it.
    val tickets = uiState.value.tickets
    // Runs each time the view model publishes a new ticket list.
    LaunchedEffect(tickets) {
        val keyOf = ItemKeyLambda({ (it as TicketSearchResult).id }, tickets)
        // If the selected id is not in the new list, firstOrNull yields null and the selection is
        // cleared.
        selectedTicket.value = tickets.indices.firstOrNull { keyOf(it) == selectedTicket.value?.id }?.let { tickets[it] }
        // The scanned ticket comes selected, its actions shown.
        tickets.firstOrNull { it.ticketNo == scanned }?.let { selectedTicket.value = it; scanned = null }
    }

    AppScaffold(title = "Rechercher un ticket", onBack = onBack, snackbarHostState = snackbarHostState) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            Row(Modifier.fillMaxWidth().padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    label = { Text("Numéro du ticket") },
                    singleLine = true,
                    modifier = Modifier.weight(1f)
                )
                // Disabled while loading, so a second search cannot overlap the first; the view
                // model trims the text.
                Button(onClick = { viewModel.search(query) }, enabled = !uiState.value.isLoading) { Text("Rechercher") }
            }
            if (uiState.value.isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            // weight(1f) gives the list all the height left below the search row.
            LazyColumn(
                modifier = Modifier.weight(1f),
                content = ItemsLazyColumnLambda(uiState, selectedTicket, viewModel, onRefaire, scope, context, snackbarHostState)
            )
        }
    }
}

/** A found ticket; tapping it selects it and shows the actions its state allows. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun TicketResultCard(
    ticket: TicketSearchResult,
    isSelected: Boolean,
    onSelect: () -> Unit,
    onPay: () -> Unit,
    onRefaire: () -> Unit,
    onVoid: () -> Unit,
    onReprint: () -> Unit,
    onShare: () -> Unit
) {
    // A ticket is open only when it is neither paid nor voided; only open tickets offer Payer and
    // Annuler.
    val open = !ticket.isPaid && !ticket.isVoid
    OutlinedCard(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp).clickable(onClick = onSelect),
        border = BorderStroke(if (isSelected) 2.dp else 1.dp, if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline)
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Ticket ${ticket.ticketNo}", fontWeight = FontWeight.Bold)
                // Void is tested first, so a voided ticket shows ANNULÉ even if it is also marked
                // as a winner.
                when {
                    ticket.isVoid -> Text("ANNULÉ", fontWeight = FontWeight.Bold)
                    ticket.isPaid || ticket.isWinner -> Card { PaidStatusLabel(ticket)() }
                }
            }
            Text(ticket.tirageNom)
            Text(ticket.date)
            // toInt drops any fraction, so 150.75 shows as 150.
            Text("${ticket.totalMise.toInt()} G", fontWeight = FontWeight.Bold)
            if (ticket.isWinner) Text("Gain : ${ticket.totalGainDu.toInt()} G")
            if (isSelected) {
                FlowRow {
                    if (open) TextButton(onClick = onPay) { Text("Payer") }
                    if (open) TextButton(onClick = onVoid) { Text("Annuler") }
                    // Reprint and share are offered in every state, voided tickets included.
                    TextButton(onClick = onReprint) { Text("Réimprimer") }
                    TextButton(onClick = onShare) { Text("Partager") }
                    // Refaire is also offered for paid tickets; only voided ones lack it.
                    if (!ticket.isVoid) TextButton(onClick = onRefaire) { Text("Refaire") }
                }
            }
        }
    }
}

/** Every result row has the same content type. */
internal object DefaultItemContentType : (Any?) -> Any? {
    /**
     * One shared content type lets the lazy list reuse any row's composition for any other row.
     */
    override fun invoke(item: Any?): Any? = "ticket"
}

/** Selects the ticket, or clears the selection when it is already selected. */
internal class SelectTicketAction(
    private val ticket: TicketSearchResult,
    private val selectedTicket: MutableState<TicketSearchResult?>
) : () -> Unit {
    override fun invoke() {
        // Compared by id, not by equality, so a refreshed copy of the same ticket still toggles
        // the selection off.
        selectedTicket.value = if (selectedTicket.value?.id == ticket.id) null else ticket
    }
}

/**
 * The view model reports the server's answer through its message and reloads the results when
 * payment succeeds.
 */
internal class PayTicketAction(private val viewModel: SearchTicketViewModel, private val ticket: TicketSearchResult) : () -> Unit {
    override fun invoke() = viewModel.payTicket(ticket)
}

internal class RefaireAction(private val onRefaire: (TicketSearchResult) -> Unit, private val ticket: TicketSearchResult) : () -> Unit {
    override fun invoke() = onRefaire(ticket)
}

/**
 * This follows the same path as paying: answer as a message, then reload on success.
 */
internal class VoidTicketAction(private val viewModel: SearchTicketViewModel, private val ticket: TicketSearchResult) : () -> Unit {
    override fun invoke() = viewModel.voidTicket(ticket)
}

/**
 * The view model fetches the print data itself and shows the printer's answer as a message.
 */
internal class ReprintTicketAction(private val viewModel: SearchTicketViewModel, private val ticket: TicketSearchResult) : () -> Unit {
    override fun invoke() = viewModel.reprint(ticket)
}

/** Shares the ticket as an image; a failed logo download leaves the logo out. */
internal class ShareTicketAction(
    private val viewModel: SearchTicketViewModel,
    private val ticket: TicketSearchResult,
    private val scope: CoroutineScope,
    private val context: Context,
    private val snackbarHostState: SnackbarHostState
) : () -> Unit {
    override fun invoke() {
        // The screen's composition scope cancels the share if the screen leaves composition.
        scope.launch {
            try {
                val printData = viewModel.printData(ticket)
                // The view model turns any failed fetch into null, so one message covers every
                // fetch failure.
                if (printData == null) {
                    snackbarHostState.showSnackbar("Erreur de récupération des données")
                    return@launch
                }
                // The logo is built on the IO dispatcher; the share itself then runs back on the
                // calling dispatcher.
                val logo = withContext(Dispatchers.IO) { TicketLogoBitmapJob(printData, context)() }
                TicketShareUtil.shareAsImage(context, TicketShareUtil.fromPrintData(printData, logo, ticket.totalGainDu, ticket.isWinner))
            } catch (e: Throwable) {
                snackbarHostState.showSnackbar("Erreur partage image: ${e.message}")
            }
        }
    }
}
