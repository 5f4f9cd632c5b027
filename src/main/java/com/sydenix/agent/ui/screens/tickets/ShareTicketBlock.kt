/*
 * Shares one ticket as an image from inside a coroutine. It fetches the ticket's print data from
 * the view model, fetches the optional logo on the IO dispatcher, builds share data with the
 * ticket's gain and winner flag, and hands that data to TicketShareUtil. Progress and errors are
 * reported through the caller's Compose states and snackbar.
 */
package com.sydenix.agent.ui.screens.tickets

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.sydenix.agent.data.model.TicketListItem
import com.sydenix.agent.util.TicketShareUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ShareTicketBlock(
    private val viewModel: TicketManagementViewModel,
    private val ticket: TicketListItem,
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
    private val isSharingLoading: MutableState<Boolean>,
    private val showShareDialog: MutableState<TicketListItem?>
) : suspend () -> Unit {
    override suspend fun invoke() {
        isSharingLoading.value = true
        try {
            val printData = viewModel.getTicketPrintData(ticket.id)
            // A null result ends the share here with a snackbar message; the return still passes
            // through finally, so the loading flag is cleared.
            if (printData == null) {
                snackbarHostState.showSnackbar("Erreur de récupération des données")
                return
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
            // This line is reached only when shareAsImage returns without throwing, so after any
            // error the dialog state keeps the ticket.
            showShareDialog.value = null
        } catch (e: Throwable) {
            snackbarHostState.showSnackbar("Erreur partage image: ${e.message}")
        } finally {
            isSharingLoading.value = false
        }
    }
}
