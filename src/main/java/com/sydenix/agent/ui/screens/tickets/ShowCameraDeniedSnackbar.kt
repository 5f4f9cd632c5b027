/*
 * Shows a snackbar saying the camera permission was refused; the call suspends until the snackbar
 * is dismissed.
 */
package com.sydenix.agent.ui.screens.tickets

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class ShowCameraDeniedSnackbar(
    private val snackbarHostState: SnackbarHostState
) {
    suspend operator fun invoke(
        scope: CoroutineScope
    ) {
        snackbarHostState.showSnackbar("Permission caméra refusée")
    }
}
