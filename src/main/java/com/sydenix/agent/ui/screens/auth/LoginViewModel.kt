/*
 * Holds the login state. It checks for a stored session once at creation, then runs login requests
 * and sets loggedIn when the repository reports no error.
 */
package com.sydenix.agent.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sydenix.agent.data.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

data class LoginUiState(
    val checkingSession: Boolean = true,
    val isLoading: Boolean = false,
    val error: String? = null,
    val loggedIn: Boolean = false
)

@HiltViewModel
class LoginViewModel @Inject constructor(private val authRepository: AuthRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState

    init {
        // checkingSession starts true and turns false here, with loggedIn set to whether a session
        // was stored.
        viewModelScope.launch {
            val stored = authRepository.hasSession()
            _uiState.update { it.copy(checkingSession = false, loggedIn = stored) }
        }
    }

    fun login(code: String, password: String) {
        // Blank fields are rejected locally, without a request.
        if (code.isBlank() || password.isBlank()) {
            _uiState.update { it.copy(error = "Veuillez saisir le code agent et le mot de passe") }
            return
        }
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // Only the code is trimmed. A null result means success; any other value is the
            // message shown.
            val error = authRepository.login(code.trim(), password)
            _uiState.update { it.copy(isLoading = false, error = error, loggedIn = error == null) }
        }
    }
}
