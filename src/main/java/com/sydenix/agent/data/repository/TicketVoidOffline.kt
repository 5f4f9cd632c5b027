/*
 * Builds a constant void response: false, a French cancellation-unavailable-offline message, then
 * "Offline".
 */
package com.sydenix.agent.data.repository

import com.sydenix.agent.data.model.TicketVoidResponse

internal suspend fun ticketVoidOffline(): TicketVoidResponse =
    TicketVoidResponse(false, "Annulation indisponible hors-ligne", "Offline")
