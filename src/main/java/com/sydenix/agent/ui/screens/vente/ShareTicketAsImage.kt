/*
 * Shares a ticket as an image. The logo is downloaded on Dispatchers.IO, combined with the ticket
 * data by buildShareData, and passed to TicketShareUtil.shareAsImage on the caller's dispatcher.
 * isSharingImage is true for the whole run and is reset in finally, even on error or cancellation.
 */
package com.sydenix.agent.ui.screens.vente

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.sydenix.agent.util.TicketShareUtil

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun shareTicketAsImage(
    context: Context,
    isSharingImage: MutableState<Boolean>,
    ticketInfo: TicketShareInfo
) {
    isSharingImage.value = true
    try {
        val logoBitmap = withContext(Dispatchers.IO) {
            loadLogoBitmap(context, ticketInfo)
        }
        val shareData = buildShareData(ticketInfo, logoBitmap)
        TicketShareUtil.shareAsImage(context, shareData)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops without a toast; any other error is
        // logged and shown as a long toast.
        throw e
    } catch (e: Throwable) {
        Log.e("VenteScreen", "Erreur partage image: ${e.message}", e)
        Toast.makeText(
            context, "Erreur: ${e.localizedMessage}", Toast.LENGTH_LONG
        ).show()
    } finally {
        isSharingImage.value = false
    }
}
