/*
 * Starts the ticket image share as a fire-and-forget coroutine in the given scope, so a plain
 * click callback can trigger it. The coroutine sets the loading flag, fetches print data, fetches
 * the logo off the main thread, builds and shares the image, then clears the dialog state. Every
 * failure becomes a snackbar message.
 */
package com.sydenix.agent.ui.screens.tickets

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.sydenix.agent.data.model.TicketListItem
import com.sydenix.agent.util.TicketShareUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ShareTicketImageLauncher(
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
        // launch returns at once, so invoke does not wait for the share, and each call starts its
        // own coroutine.
        scope.launch {
            isSharingLoading.value = true
            try {
                val printData = viewModel.getTicketPrintData(ticket.id)
                if (printData == null) {
                    snackbarHostState.showSnackbar("Erreur de récupération des données")
                    // return@launch leaves only the coroutine body; finally still resets
                    // isSharingLoading.
                    return@launch
                }
                // A failed logo download is ignored; the ticket is shared without it
                val logoBitmap = withContext(Dispatchers.IO) {
                    runCatching {
                        printData.borletteLogoUrl?.takeIf { it.isNotBlank() }?.let { url ->
                            TicketShareUtil.downloadLogo(context, url)
                        }
                    }.getOrNull()
                }
                val shareData = TicketShareUtil.fromPrintData(
                    printData,
                    logoBitmap,
                    ticket.totalGainDu,
                    ticket.isWinner
                )
                TicketShareUtil.shareAsImage(context, shareData)
                // This line is reached only when nothing above threw, so the dialog stays open
                // after an error.
                showShareDialog.value = null
            } catch (e: Throwable) {
                snackbarHostState.showSnackbar("Erreur partage image: ${e.message}")
            } finally {
                isSharingLoading.value = false
            }
        }
    }
}
