/*
 * Treats the server's print data as the content of a shared ticket and turns it into share data
 * with TicketShareUtil.
 */
package com.sydenix.agent.ui.screens.vente

import android.graphics.Bitmap
import com.sydenix.agent.data.model.PrintData
import com.sydenix.agent.util.TicketShareUtil

/** What a created ticket shows when shared: the print data the server returned. */
typealias TicketShareInfo = PrintData

internal fun buildShareData(ticketInfo: TicketShareInfo, logoBitmap: Bitmap?) =
    TicketShareUtil.fromPrintData(ticketInfo, logoBitmap, 0.0, false)
