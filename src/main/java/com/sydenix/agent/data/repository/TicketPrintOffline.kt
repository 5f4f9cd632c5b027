/*
 * Builds a constant print response: false, null, then the text "Offline".
 */
package com.sydenix.agent.data.repository

import com.sydenix.agent.data.model.TicketPrintResponse

internal suspend fun ticketPrintOffline(): TicketPrintResponse =
    TicketPrintResponse(false, null, "Offline")
