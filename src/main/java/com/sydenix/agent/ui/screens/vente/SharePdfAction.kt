/*
 * A function object that launches sharePdf in previewScope on each call. Each call starts a
 * separate job, and the isSharingPdf flag is only written inside sharePdf.
 */
package com.sydenix.agent.ui.screens.vente

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SharePdfAction(
    private val previewScope: CoroutineScope,
    private val context: Context,
    private val ticketInfo: TicketShareInfo,
    private val isSharingPdf: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        previewScope.launch {
            sharePdf(
                context = context,
                ticketInfo = ticketInfo,
                isSharingPdf = isSharingPdf
            )
        }
    }
}
