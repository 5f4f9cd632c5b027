/*
 * Wraps TicketShareUtil.generateTicketImage as a suspending function value that renders the given
 * share data into a Bitmap when invoked.
 */
package com.sydenix.agent.ui.screens.tickets

import android.content.Context
import android.graphics.Bitmap
import com.sydenix.agent.util.TicketShareUtil

internal class TicketImageBitmapJob(
    private val context: Context,
    private val shareData: TicketShareUtil.TicketShareData
) : suspend () -> Bitmap {
    override suspend fun invoke(): Bitmap {
        return TicketShareUtil.generateTicketImage(context, shareData)
    }
}
