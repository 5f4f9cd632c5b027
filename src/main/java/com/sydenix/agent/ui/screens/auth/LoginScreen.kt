/*
 * Shows the agent login form and hands control to navigation once the view model reports a login.
 * While the stored session is checked, and just after success, only a spinner is drawn, so the
 * form never flashes for an agent who is already logged in. The typed code and password are kept
 * here and passed to login on each tap. Errors and the loading flag come from uiState.
 */
package com.sydenix.agent.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel

@Composable
fun LoginScreen(onLoggedIn: () -> Unit, viewModel: LoginViewModel = hiltViewModel()) {
    val uiState by viewModel.uiState.collectAsState()
    // rememberSaveable keeps both fields across rotation and activity recreation.
    var code by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    // Keyed on loggedIn, so onLoggedIn runs once when it turns true, whether from a stored session
    // or a fresh login; navigation then removes this screen.
    LaunchedEffect(uiState.loggedIn) { if (uiState.loggedIn) onLoggedIn() }
    // The early return skips the whole form while checking or after success.
    if (uiState.checkingSession || uiState.loggedIn) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Sydenix Agent", fontSize = 26.sp, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)
        Text("Connexion de l'agent", fontSize = 14.sp)
        OutlinedTextField(
            value = code,
            onValueChange = { code = it },
            label = { Text("Code agent") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth()
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text("Mot de passe") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth()
        )
        // Error text from the view model: either the blank-field message or what the repository
        // returned.
        uiState.error?.let { Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp) }
        // Disabled while a request runs, so taps cannot start a second login; the button shows a
        // small spinner instead of its label.
        Button(onClick = { viewModel.login(code, password) }, enabled = !uiState.isLoading, modifier = Modifier.fillMaxWidth()) {
            if (uiState.isLoading) CircularProgressIndicator(Modifier.padding(2.dp), strokeWidth = 2.dp) else Text("Se connecter")
        }
    }
}
