/*
 * A function object that launches shareTicketAsImage in previewScope on each call, so a plain
 * click handler can start sharing without suspending.
 */
package com.sydenix.agent.ui.screens.vente

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShareImageAction(
    private val previewScope: CoroutineScope,
    private val context: Context,
    private val isSharingImage: MutableState<Boolean>,
    private val ticketInfo: TicketShareInfo
) : () -> Unit {
    override fun invoke() {
        // launch returns at once, and the isSharingImage flag is set and cleared inside
        // shareTicketAsImage.
        previewScope.launch {
            shareTicketAsImage(
                context = context,
                isSharingImage = isSharingImage,
                ticketInfo = ticketInfo
            )
        }
    }
}
