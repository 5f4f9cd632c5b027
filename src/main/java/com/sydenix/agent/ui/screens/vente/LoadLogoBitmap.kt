/*
 * Returns null without any download when the logo URL is null, empty or whitespace, and otherwise
 * returns whatever TicketShareUtil.downloadLogo yields.
 */
package com.sydenix.agent.ui.screens.vente

import android.content.Context
import android.graphics.Bitmap

import com.sydenix.agent.util.TicketShareUtil

internal suspend fun loadLogoBitmap(context: Context, ticketInfo: TicketShareInfo): Bitmap? {
    return if (!ticketInfo.borletteLogoUrl.isNullOrBlank()) {
        TicketShareUtil.downloadLogo(context, ticketInfo.borletteLogoUrl)
    } else {
        null
    }
}
