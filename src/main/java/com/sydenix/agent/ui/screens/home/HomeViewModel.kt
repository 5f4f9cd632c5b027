/*
 * Holds the home screen's state in one StateFlow that two kinds of writers share. Four collectors
 * started in init follow the agent name, the borlette name, the pending-ticket count and the
 * online status. An on-demand refresh fetches the dashboard and the latest results. Every writer
 * goes through update and copies only its own fields, so a collector emitting during a refresh
 * never erases the refresh's values, and the reverse holds too. Nothing in init loads the
 * dashboard, so the screen has to call refresh itself. logout waits for the repository before it
 * runs its callback.
 */
package com.sydenix.agent.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydenix.agent.data.api.AgentApiService
import com.sydenix.agent.data.local.PendingTicketDao
import com.sydenix.agent.data.model.Dashboard
import com.sydenix.agent.data.model.Resultat
import com.sydenix.agent.data.network.NetworkMonitor
import com.sydenix.agent.data.repository.AuthRepository
import com.sydenix.agent.data.repository.ResultatsRepository
import com.sydenix.agent.data.repository.StatsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

data class HomeUiState(
    val agentNom: String = "",
    val borletteNom: String = "",
    val dashboard: Dashboard? = null,
    val dashboardFromCache: Boolean = false,
    val resultats: List<Resultat> = emptyList(),
    val pendingCount: Int = 0,
    val isOnline: Boolean = true,
    val isLoading: Boolean = false,
    val error: String? = null
)

/** [apiService] is kept for the injected signature; the repositories cover what the home shows. */
@HiltViewModel
class HomeViewModel @Inject constructor(
    @Suppress("unused") private val apiService: AgentApiService,
    private val authRepository: AuthRepository,
    pendingTicketDao: PendingTicketDao,
    networkMonitor: NetworkMonitor,
    private val statsRepository: StatsRepository,
    private val resultatsRepository: ResultatsRepository
) : ViewModel() {
    /**
     * Only this class writes the state; the screen reads the read-only view below.
     */
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState

    init {
        // A null name is shown as an empty string rather than as the text "null".
        viewModelScope.launch { authRepository.agentNom.collect { n -> _uiState.update { it.copy(agentNom = n.orEmpty()) } } }
        viewModelScope.launch { authRepository.borletteNom.collect { n -> _uiState.update { it.copy(borletteNom = n.orEmpty()) } } }
        viewModelScope.launch { pendingTicketDao.countPendingFlow().collect { c -> _uiState.update { it.copy(pendingCount = c) } } }
        viewModelScope.launch { networkMonitor.isOnlineFlow.collect { o -> _uiState.update { it.copy(isOnline = o) } } }
    }

    private var refreshJob: Job? = null

    /** A newer refresh replaces one still running, so that an older answer cannot overwrite it. */
    fun refresh() {
        // Loading starts and the old error is cleared before the old job is cancelled. A cancelled
        // job never reaches its own update, so isLoading stays true until the newer job finishes.
        _uiState.update { it.copy(isLoading = true, error = null) }
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            // The dashboard and the results are fetched one after the other, not in parallel; each
            // answer is wrapped so that a failure does not throw here.
            val dashboard = statsRepository.getDashboard()
            val resultats = resultatsRepository.getResultats(null)
            // When a fetch fails, its fields keep their previous values, so the last dashboard
            // stays on screen. Only the first three results are kept: five results show three. The
            // error reflects only a failed dashboard, never a failed results fetch.
            _uiState.update { s ->
                s.copy(
                    isLoading = false,
                    dashboard = dashboard.getOrNull()?.value ?: s.dashboard,
                    dashboardFromCache = dashboard.getOrNull()?.fromCache ?: s.dashboardFromCache,
                    resultats = resultats.getOrNull()?.value?.take(3) ?: s.resultats,
                    error = dashboard.exceptionOrNull()?.let { "Tableau de bord indisponible" }
                )
            }
        }
    }

    /**
     * onDone runs only after logout returns without throwing.
     */
    fun logout(onDone: () -> Unit) {
        viewModelScope.launch {
            authRepository.logout()
            onDone()
        }
    }
}
