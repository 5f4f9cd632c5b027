/*
 * Runs a sale from start to end. It loads the draws, keeps the chosen draws and ticket lines, and
 * builds lines from typed numbers or from the generators. A ticket is created online, offline as a
 * pending local ticket, or once per draw in a multi-draw run. Every change goes through update on
 * one state flow, while the multi-draw run keeps its draws, frozen lines, next position and failed
 * ticket in private fields so that retryPrintMulti or skipPrintMulti can resume it. Printing
 * returns an error message instead of throwing, and a failed print never undoes a created ticket.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.data.config.OfflineFeatureGuard
import com.sydenix.agent.data.config.TicketState
import com.sydenix.agent.data.local.PendingTicketDao
import com.sydenix.agent.data.local.PendingTicketEntity
import com.sydenix.agent.data.model.PrintData
import com.sydenix.agent.data.model.TicketLineWithOptions
import com.sydenix.agent.data.model.Tirage
import com.sydenix.agent.data.network.NetworkMonitor
import com.sydenix.agent.data.repository.AuthRepository
import com.sydenix.agent.data.repository.DrawRepository
import com.sydenix.agent.data.repository.TicketRepository
import com.sydenix.agent.data.sync.OfflineLimitEnforcer
import com.sydenix.agent.print.BluetoothPrinter
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import kotlin.random.Random

data class VenteUiState(
    val tirages: List<Tirage> = emptyList(),
    val selectedTirageIds: List<Int> = emptyList(),
    val lines: List<TicketLineWithOptions> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val creationProgress: String? = null,
    val printError: String? = null,
    val lastTicket: PrintData? = null,
    val ticketToShare: PrintData? = null
) {
    /**
     * True when more than one draw is selected.
     */
    val multiTirageMode: Boolean get() = selectedTirageIds.size > 1
    /**
     * Total for one draw: a boule at 10 plus a loto4 at 5 with options 1, 2 and 3 gives 10 + 15 =
     * 25.
     */
    val total: Int get() = lines.sumOf { lineTotal(it) }
}

/** A loto4/loto5 line is played once per option, as the server counts it. */
internal fun lineTotal(line: TicketLineWithOptions): Int = line.mise * maxOf(1, line.options.size)

/** The options a loto line can carry. */
internal fun lotoOptions(jeu: String): List<String> = when (jeu.lowercase()) {
    "loto4" -> listOf("1", "2", "3")
    "loto5" -> listOf("1", "2")
    else -> emptyList()
}

@HiltViewModel
class VenteViewModel @Inject constructor(
    private val ticketRepository: TicketRepository,
    private val drawRepository: DrawRepository,
    private val printer: BluetoothPrinter,
    private val agentConfigDataStore: AgentConfigDataStore,
    private val authRepository: AuthRepository,
    private val pendingTicketDao: PendingTicketDao,
    private val networkMonitor: NetworkMonitor,
    private val gson: Gson,
    private val offlineLimitEnforcer: OfflineLimitEnforcer
) : ViewModel() {
    private val _uiState = MutableStateFlow(VenteUiState())
    val uiState: StateFlow<VenteUiState> = _uiState

    // The multi-draw run: its draws, lines, next position and the ticket whose print failed.
    private var multiIds: List<Int> = emptyList()
    /**
     * Copied from the state when the run starts, so edits made on screen during the run do not
     * change the remaining tickets.
     */
    private var multiLines: List<TicketLineWithOptions> = emptyList()
    /**
     * Index in multiIds of the next draw to sell. It moves on only after that draw's ticket has
     * been created.
     */
    private var multiNext = 0
    /**
     * Non-null only while the run is paused on a print failure. Retry and skip do nothing without
     * it.
     */
    private var failedPrint: PrintData? = null

    // The switches kept on the device: the free mariage (when the borlette offers it) and offline printing.
    val freeMariageOffered: StateFlow<Boolean> = authRepository.mariageGratuitActif.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /**
     * Started eagerly so that values are ready before the screen reads them. The defaults, on for
     * the free mariage and off for offline printing, hold until the data store emits.
     */
    val freeMariageEnabled: StateFlow<Boolean> = agentConfigDataStore.freeMariageEnabled.stateIn(viewModelScope, SharingStarted.Eagerly, true)
    val allowOfflinePrint: StateFlow<Boolean> = agentConfigDataStore.allowOfflinePrint.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Writes to the data store; the matching flow above shows the new value once it is stored.
     */
    fun setFreeMariageEnabled(enabled: Boolean) {
        viewModelScope.launch { agentConfigDataStore.setFreeMariageEnabled(enabled) }
    }

    fun setAllowOfflinePrint(allowed: Boolean) {
        viewModelScope.launch { agentConfigDataStore.setAllowOfflinePrint(allowed) }
    }

    fun loadTirages(initialIds: List<Int>) {
        // Clears any earlier error before the fetch so it doesn't linger over a new result.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            drawRepository.getTirages()
                .onSuccess { tirages ->
                    val open = tirages.filter { it.isOpen }.map { it.id }
                    _uiState.update { s ->
                        s.copy(
                            tirages = tirages,
                            selectedTirageIds = s.selectedTirageIds.ifEmpty { initialIds }.filter { it in open },
                            isLoading = false
                        )
                    }
                }
                .onFailure { e -> _uiState.update { it.copy(isLoading = false, error = e.message ?: "Impossible de charger les tirages") } }
        }
    }

    /** Refills the lines from an earlier ticket (its free mariage is left out: it is added again on sale). */
    fun loadRedo(ticketId: String) {
        viewModelScope.launch {
            val blueprint = ticketRepository.getTicketBlueprint(ticketId)
            val lignes = blueprint.lignes
            if (blueprint.success && lignes != null) {
                // Free-mariage lines are dropped so that withFreeMariage can add a fresh one when
                // the ticket is sold.
                _uiState.update { s -> s.copy(lines = lignes.filter { it.jeu != "mariage_gratuit" }, error = null) }
            } else {
                // A failure leaves the current lines as they are.
                _uiState.update { it.copy(error = blueprint.error ?: "Impossible de reprendre le ticket") }
            }
        }
    }

    fun toggleTirageSelection(id: Int) {
        // Uses the same rule as the selection screen: only open draws in the list can be added.
        _uiState.update { s -> s.copy(selectedTirageIds = toggleOpenTirage(s.selectedTirageIds, s.tirages, id)) }
    }

    fun selectAllTirages() {
        // Tout selects every open draw in list order; closed draws are never included.
        _uiState.update { s -> s.copy(selectedTirageIds = s.tirages.filter { it.isOpen }.map { it.id }) }
    }

    fun clearAllTirages() {
        _uiState.update { it.copy(selectedTirageIds = emptyList()) }
    }

    /**
     * Adds one line; the game follows from the number: 2 digits boule, "NNxNN" (or "NN-NN", "NN NN")
     * mariage, 3/4/5 digits loto3/loto4/loto5. True when the line was added.
     */
    fun addLine(numero: String, mise: Int): Boolean {
        // The trimmed text must match a pattern as a whole. "12-34" becomes the mariage "12x34",
        // "1234" becomes a loto4, and "123456" is refused.
        val n = numero.trim()
        val line = when {
            n.matches(Regex("\\d{2}")) -> TicketLineWithOptions("boule", n, mise)
            // The first two and last two characters are joined with "x", so "12 34" and "12X34"
            // both become "12x34".
            n.matches(Regex("\\d{2}[xX\\- ]\\d{2}")) -> TicketLineWithOptions("mariage", "${n.take(2)}x${n.takeLast(2)}", mise)
            n.matches(Regex("\\d{3}")) -> TicketLineWithOptions("loto3", n, mise)
            // New loto lines start with every option on, so a loto4 line at 10 costs 30 by
            // lineTotal.
            n.matches(Regex("\\d{4}")) -> TicketLineWithOptions("loto4", n, mise, lotoOptions("loto4"))
            n.matches(Regex("\\d{5}")) -> TicketLineWithOptions("loto5", n, mise, lotoOptions("loto5"))
            else -> {
                setError("Numéro invalide : 2 chiffres (boule), NNxNN (mariage), 3 à 5 chiffres (loto)")
                return false
            }
        }
        return addLines(listOf(line))
    }

    /** Graps: the ten doubles 00, 11, …, 99 as boules. */
    fun generateGrap(stake: Double) = addLines((0..9).map { TicketLineWithOptions("boule", "$it$it", stake.toInt()) })

    /** Boules paires: the ten mariages joining consecutive doubles, 00x11, 11x22, …, 88x99, 99x00. */
    fun generateBoulesPaires(stake: Double) =
        addLines((0..9).map { TicketLineWithOptions("mariage", "$it${it}x${(it + 1) % 10}${(it + 1) % 10}", stake.toInt()) })

    /** Pointes of [digit]: the ten boules digit0 … digit9. */
    fun generatePointes(digit: Int, stake: Double) = addLines((0..9).map { TicketLineWithOptions("boule", "$digit$it", stake.toInt()) })

    /** Adds [added] when every stake is positive; true when added. */
    private fun addLines(added: List<TicketLineWithOptions>): Boolean {
        // The generators pass stake.toInt(), so a stake below 1, such as 0.5, becomes 0 and the
        // whole batch is refused here.
        if (added.any { it.mise <= 0 }) {
            setError("La mise doit être supérieure à 0")
            return false
        }
        // The batch is all or nothing: either every line is appended or none is.
        _uiState.update { it.copy(lines = it.lines + added, error = null) }
        return true
    }

    fun updateLinePrice(index: Int, mise: Int) {
        // A stake of zero or less is refused. An index outside the list matches no position and
        // changes nothing.
        if (mise <= 0) return setError("La mise doit être supérieure à 0")
        _uiState.update { s -> s.copy(lines = s.lines.mapIndexed { i, l -> if (i == index) l.copy(mise = mise) else l }, error = null) }
    }

    fun removeLine(index: Int) {
        // Lines after the removed one move down by one index, and an index outside the list leaves
        // the lines unchanged.
        _uiState.update { s -> s.copy(lines = s.lines.filterIndexed { i, _ -> i != index }) }
    }

    /** Switches [option] of the loto line at [index]; its last option is kept. */
    fun toggleLineOption(index: Int, option: String) {
        _uiState.update { s ->
            s.copy(lines = s.lines.mapIndexed { i, l ->
                val options = if (option in l.options) l.options - option else (l.options + option).sorted()
                // An empty result would remove the last option, so the line keeps its current
                // options.
                if (i == index && options.isNotEmpty()) l.copy(options = options) else l
            })
        }
    }

    fun createTicket(tirageId: Int) {
        // The lines are read before the coroutine starts, so the sale uses what was on screen when
        // it was called.
        val lines = _uiState.value.lines
        if (lines.isEmpty()) return setError("Ajoutez au moins une ligne")
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // The free mariage is added only to the lines sent, never to the lines shown.
            val lignes = withFreeMariage(lines)
            val response = ticketRepository.createTicket(tirageId, lignes)
            val data = response.data
            when {
                response.success && data != null -> {
                    // The lines are cleared and the ticket is stored for reprinting and sharing
                    // before printing starts, so a print failure leaves the sale complete.
                    _uiState.update { it.copy(isLoading = false, lines = emptyList(), lastTicket = data, ticketToShare = data) }
                    print(data)?.let { msg -> _uiState.update { it.copy(printError = msg) } }
                }
                // The offline fallback runs only when the repository reports "Offline" and the
                // guard is on. It stores the same lines that were sent, free mariage included.
                response.error == "Offline" && OfflineFeatureGuard.isEnabled() -> sellOffline(tirageId, lignes)
                else -> _uiState.update { it.copy(isLoading = false, error = response.error ?: "Échec de la création du ticket") }
            }
        }
    }

    /** Offline sale: a local ticket within the offline limits, kept pending for the sync. */
    private suspend fun sellOffline(tirageId: Int, lignes: List<TicketLineWithOptions>) {
        // The total is a Double to match the pending totals; two boules at 10 give 20.0.
        val total = lignes.sumOf { lineTotal(it) }.toDouble()
        val pending = pendingTicketDao.getPending()
        // The limits are checked against the number and sum of tickets still pending, plus this
        // sale's total. A non-null message refuses the sale.
        val refusal = offlineLimitEnforcer.checkOfflineSale(pending.size, pending.sumOf { it.total }, total)
        if (refusal != null) return _uiState.update { it.copy(isLoading = false, error = refusal) }
        // The number comes from the agent's stored range. Null means the range is used up, and
        // nothing is stored.
        val number = agentConfigDataStore.nextTicketNumber()
            ?: return _uiState.update { it.copy(isLoading = false, error = "Plage de numéros épuisée") }
        val now = System.currentTimeMillis()
        // The ticket gets a random UUID and a number prefixed with OFF-. The header fields take
        // the first values of the auth flows.
        val data = PrintData(
            ticketId = UUID.randomUUID().toString(),
            ticketNo = "OFF-$number",
            date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(now)),
            tirageId = tirageId,
            tirageNom = _uiState.value.tirages.firstOrNull { it.id == tirageId }?.nom.orEmpty(),
            lignes = lignes,
            total = total,
            agentNom = authRepository.agentNom.first().orEmpty(),
            borletteNom = authRepository.borletteNom.first().orEmpty(),
            borletteSlogan = authRepository.borletteSlogan.first(),
            borletteTel = authRepository.borletteTel.first(),
            borletteAdresse = authRepository.borletteAdresse.first(),
            borletteLogoUrl = authRepository.borletteLogoUrl.first(),
            footerText = authRepository.ticketFooterText.first()
        )
        // The lines are stored as JSON in the PENDING state for the later sync.
        pendingTicketDao.insert(
            PendingTicketEntity(data.ticketId, data.ticketNo, tirageId, data.tirageNom, gson.toJson(lignes), total, now, TicketState.PENDING.name)
        )
        ticketRepository.recordSale(data, offline = true)
        _uiState.update { it.copy(isLoading = false, lines = emptyList(), lastTicket = data, ticketToShare = data) }
        // Prints only when the offline-print switch is on. The ticket counts as sold either way.
        if (agentConfigDataStore.allowOfflinePrint.first()) {
            print(data)?.let { msg -> _uiState.update { it.copy(printError = msg) } }
        }
    }

    /** One ticket per selected draw, made and printed in turn; a failed print pauses the run. */
    fun createMultiTickets() {
        val s = _uiState.value
        if (s.lines.isEmpty()) return setError("Ajoutez au moins une ligne")
        if (s.selectedTirageIds.isEmpty()) return setError("Choisissez au moins un tirage")
        // These checks run before any state change, so a refused run leaves the lines and
        // selection untouched.
        if (!networkMonitor.isOnline()) return setError("Connexion requise pour vendre sur plusieurs tirages")
        multiIds = s.selectedTirageIds
        multiLines = s.lines
        // Starting over resets the position and any paused print from an earlier run.
        multiNext = 0
        failedPrint = null
        _uiState.update { it.copy(isLoading = true, error = null, printError = null) }
        viewModelScope.launch { runMulti() }
    }

    private suspend fun runMulti() {
        // The loop starts from multiNext, so calling runMulti again after a pause goes on from the
        // next unsold draw.
        while (multiNext < multiIds.size) {
            val id = multiIds[multiNext]
            val nom = _uiState.value.tirages.firstOrNull { it.id == id }?.nom.orEmpty()
            _uiState.update { it.copy(creationProgress = "Ticket ${multiNext + 1}/${multiIds.size} … $nom") }
            // Each ticket gets its own free-mariage draw from withFreeMariage.
            val response = ticketRepository.createTicket(id, withFreeMariage(multiLines))
            val data = response.data
            if (!response.success || data == null) {
                // Example: with draws [1, 2, 3] and a failure on draw 2 (multiNext 1), the
                // selection becomes [2, 3]. The lines are kept so the agent can start again for
                // the rest.
                val remaining = multiIds.drop(multiNext)
                return _uiState.update {
                    it.copy(isLoading = false, creationProgress = null, selectedTirageIds = remaining,
                        error = "$nom : ${response.error ?: "échec de la création"}")
                }
            }
            // Advanced before printing, so a retry or skip after a failed print moves on to the
            // next draw rather than selling the same one again.
            multiNext++
            _uiState.update { it.copy(lastTicket = data, ticketToShare = data) }
            val printFailure = print(data)
            if (printFailure != null) {
                failedPrint = data
                // isLoading and creationProgress stay set while the run is paused, which keeps the
                // progress card on screen.
                return _uiState.update { it.copy(printError = printFailure) }
            }
        }
        // The lines are cleared only after the last draw has been sold.
        _uiState.update { it.copy(isLoading = false, creationProgress = null, lines = emptyList()) }
    }

    fun retryPrintMulti() {
        // Returns without doing anything when no run is paused.
        val data = failedPrint ?: return
        _uiState.update { it.copy(printError = null) }
        viewModelScope.launch {
            val printFailure = print(data)
            // A second failure keeps the run paused on the same ticket with the new message.
            if (printFailure != null) return@launch _uiState.update { it.copy(printError = printFailure) }
            failedPrint = null
            runMulti()
        }
    }

    fun skipPrintMulti() {
        if (failedPrint == null) return
        failedPrint = null
        _uiState.update { it.copy(printError = null) }
        // Resumes from the next draw without printing the skipped ticket.
        viewModelScope.launch { runMulti() }
    }

    /** Hides the print error; a paused multi-draw run goes on without that print. */
    fun clearPrintError() {
        // Outside a paused run this only hides the message.
        if (failedPrint != null) skipPrintMulti() else _uiState.update { it.copy(printError = null) }
    }

    /** Hides the print error and drops the created ticket's result. */
    fun dismissAfterPrint() {
        clearPrintError()
        // Runs after clearPrintError, so a paused run has already been resumed before the ticket
        // result is dropped.
        _uiState.update { it.copy(ticketToShare = null) }
    }

    fun printLastTicket() {
        val data = _uiState.value.lastTicket ?: return setError("Aucun ticket à réimprimer")
        // Reprint failures show as a print error but never pause a multi-draw run, because
        // failedPrint is not set here.
        viewModelScope.launch { print(data)?.let { msg -> _uiState.update { it.copy(printError = msg) } } }
    }

    fun clearTicketToShare() {
        _uiState.update { it.copy(ticketToShare = null) }
    }

    /** Prints [data]; returns the failure message, null once printed. */
    private suspend fun print(data: PrintData): String? = try {
        printer.printTicket(data)
        null
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Any other exception becomes its message, or a default message when it has none.
        e.message ?: "Échec d'impression"
    }

    /** Adds the free mariage (two random boules, no stake) when the borlette offers it and the agent has it on. */
    private suspend fun withFreeMariage(lines: List<TicketLineWithOptions>): List<TicketLineWithOptions> {
        // Both the borlette's offer and the agent's switch must be on; otherwise the lines are
        // returned unchanged.
        if (!authRepository.mariageGratuitActif.first() || !agentConfigDataStore.freeMariageEnabled.first()) return lines
        // Example: draws of 7 and 42 give "07x42". Each number is in 0..99, and the two can be
        // equal.
        val valeur = "%02dx%02d".format(Random.nextInt(100), Random.nextInt(100))
        return lines + TicketLineWithOptions("mariage_gratuit", valeur, 0)
    }

    private fun setError(message: String) {
        // Sets only the message; isLoading and the other fields are left as they are.
        _uiState.update { it.copy(error = message) }
    }
}
