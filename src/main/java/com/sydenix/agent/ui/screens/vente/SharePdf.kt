/*
 * Builds a ticket image that includes the logo and saves it with TicketShareUtil.saveAsPdf,
 * passing the ticket number. isSharingPdf stays true for the whole run. The logo download and
 * image generation run on Dispatchers.IO, while buildShareData and saveAsPdf run on the caller's
 * dispatcher.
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

internal suspend fun sharePdf(
    context: Context,
    ticketInfo: TicketShareInfo,
    isSharingPdf: MutableState<Boolean>
) {
    // Any failure is logged and shown as a long toast; a cancellation goes on up. The flag is
    // still cleared in finally.
    isSharingPdf.value = true
    try {
        val logoBitmap = withContext(Dispatchers.IO) {
            loadLogoBitmap(context, ticketInfo)
        }
        val shareData = buildShareData(ticketInfo, logoBitmap)

        val bitmap = withContext(Dispatchers.IO) {
            TicketShareUtil.generateTicketImage(context, shareData)
        }

        // saveAsPdf is not wrapped in withContext, so it runs on whatever dispatcher launched this
        // call.
        TicketShareUtil.saveAsPdf(context, bitmap, ticketInfo.ticketNo)
    } catch (e: CancellationException) {
        // Rethrowing keeps cancellation working; otherwise the Throwable branch would catch it and
        // show an error toast for a normal cancel.
        throw e
    } catch (e: Throwable) {
        Log.e("VenteScreen", "Erreur partage PDF: ${e.message}", e)
        Toast.makeText(
            context, "Erreur: ${e.localizedMessage}", Toast.LENGTH_LONG
        ).show()
    } finally {
        isSharingPdf.value = false
    }
}
