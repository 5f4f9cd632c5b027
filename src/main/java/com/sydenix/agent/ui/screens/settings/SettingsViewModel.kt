/*
 * Loads the current server address and the paired printers once in init, then follows the stored
 * printer address. Typed text stays only in the state until saveServerUrl stores it. saveServerUrl
 * and testConnection both check the address through normalized. The test uses the typed address
 * without saving it. The connection test and the test print share the busy flag.
 */
package com.sydenix.agent.ui.screens.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydenix.agent.data.api.DynamicRetrofitProvider
import com.sydenix.agent.data.config.AppConfigDataStore
import com.sydenix.agent.print.BluetoothPrinter
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import javax.inject.Inject

data class SettingsUiState(
    val serverUrl: String = "",
    val printers: List<BluetoothPrinter.PairedPrinter> = emptyList(),
    val selectedPrinter: String? = null,
    val busy: Boolean = false,
    val message: String? = null
)

@HiltViewModel
class SettingsViewModel @Inject constructor(
    private val appConfigDataStore: AppConfigDataStore,
    private val dynamicRetrofitProvider: DynamicRetrofitProvider,
    private val printer: BluetoothPrinter
) : ViewModel() {
    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState

    init {
        viewModelScope.launch {
            // The field starts out holding the address the provider currently reports.
            val url = dynamicRetrofitProvider.currentBaseUrl()
            // Any failure while listing the printers leaves the list empty instead of failing
            // init.
            val printers = runCatching { printer.pairedPrinters() }.getOrDefault(emptyList())
            _uiState.update { it.copy(serverUrl = url, printers = printers) }
        }
        // selectedPrinter always reflects the stored choice, including one saved in an earlier
        // session.
        viewModelScope.launch { appConfigDataStore.printerAddress.collect { a -> _uiState.update { it.copy(selectedPrinter = a) } } }
    }

    /**
     * Only the state changes here; nothing is stored until save.
     */
    fun onServerUrlChange(url: String) = _uiState.update { it.copy(serverUrl = url) }

    fun saveServerUrl() {
        // On an invalid address the message is set and nothing is stored.
        val url = normalized() ?: return _uiState.update { it.copy(message = "Adresse invalide") }
        viewModelScope.launch {
            appConfigDataStore.setServerUrl(url)
            // The field is replaced by the normalized text, so an added trailing slash becomes
            // visible.
            _uiState.update { it.copy(serverUrl = url, message = "Adresse enregistrée") }
        }
    }

    /** Tests the address typed in the field, saved or not. */
    fun testConnection() {
        val url = normalized() ?: return _uiState.update { it.copy(message = "Adresse invalide") }
        _uiState.update { it.copy(busy = true, message = null) }
        viewModelScope.launch {
            // checkConnection runs on the IO dispatcher, keeping the network call off the main
            // thread.
            val ok = withContext(Dispatchers.IO) { dynamicRetrofitProvider.checkConnection(url) }
            _uiState.update { it.copy(busy = false, message = if (ok) "Connexion réussie" else "Serveur injoignable") }
        }
    }

    fun selectPrinter(choice: BluetoothPrinter.PairedPrinter) {
        // The printer object gets the address right away, so the next print uses it before the
        // store write finishes.
        printer.printerAddress = choice.address
        viewModelScope.launch { appConfigDataStore.setPrinter(choice.address, choice.name) }
    }

    fun printTest() {
        _uiState.update { it.copy(busy = true, message = null) }
        viewModelScope.launch {
            // Any Exception from the printer becomes the message; the busy flag is always reset
            // afterwards.
            val message = try {
                printer.printTest()
                "Test imprimé"
            } catch (e: Exception) {
                e.message ?: "Impression impossible"
            }
            _uiState.update { it.copy(busy = false, message = message) }
        }
    }

    /** The typed address ending with '/', or null when it is not an http(s) address. */
    private fun normalized(): String? {
        val typed = _uiState.value.serverUrl.trim()
        if (typed.isBlank()) return null
        // A missing trailing slash is added, so "…/api" becomes "…/api/".
        val url = if (typed.endsWith("/")) typed else "$typed/"
        // toHttpUrlOrNull accepts only http and https URLs, so text without a scheme returns null.
        return url.takeIf { it.toHttpUrlOrNull() != null }
    }
}
