/*
 * Turns a per-ticket content-type function into a lookup by index into items.
 */
package com.sydenix.agent.ui.screens.tickets

import com.sydenix.agent.data.model.TicketListItem

internal class TicketItemContentType(
    private val contentType: (TicketListItem) -> Any?,
    private val items: List<TicketListItem>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
