package com.sydenix.agent.ui.screens.tickets

import android.content.Context
import android.graphics.Bitmap
import com.sydenix.agent.data.model.PrintData
import com.sydenix.agent.util.TicketShareUtil

internal class TicketLogoBitmapJob(
    private val printData: PrintData,
    private val context: Context
) : suspend () -> Bitmap? {
    // Returns null when there is no logo URL or the download fails
    override suspend fun invoke(): Bitmap? {
        // There is no IO dispatcher switch here. The download runs on whatever dispatcher the
        // caller uses, and a blank URL counts as none.
        return runCatching {
            printData.borletteLogoUrl?.takeIf { it.isNotBlank() }?.let { url ->
                TicketShareUtil.downloadLogo(context, url)
            }
        }.getOrNull()
    }
}
