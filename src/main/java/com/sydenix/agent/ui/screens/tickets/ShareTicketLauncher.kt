/*
 * Turns a click into a ticket share by launching a coroutine in the given scope. The coroutine
 * builds a ShareTicketBlock from the same arguments and runs it, so all loading, error and dialog
 * handling lives in that block.
 */
package com.sydenix.agent.ui.screens.tickets

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.sydenix.agent.data.model.TicketListItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShareTicketLauncher(
    private val scope: CoroutineScope,
    private val viewModel: TicketManagementViewModel,
    private val ticket: TicketListItem,
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
    private val isSharingLoading: MutableState<Boolean>,
    private val showShareDialog: MutableState<TicketListItem?>
) : () -> Unit {
    override fun invoke() {
        launchShare()
    }

    private fun launchShare() {
        scope.launch {
            // A fresh block is built on each call, and invoke returns before the share finishes.
            ShareTicketBlock(
                viewModel,
                ticket,
                context,
                snackbarHostState,
                isSharingLoading,
                showShareDialog
            ).invoke()
        }
    }
}
