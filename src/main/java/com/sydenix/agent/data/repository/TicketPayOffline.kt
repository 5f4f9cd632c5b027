/*
 * Builds a constant pay response: false, a French payment-unavailable-offline message, null, then
 * "Offline".
 */
package com.sydenix.agent.data.repository

import com.sydenix.agent.data.model.TicketPayResponse

internal suspend fun ticketPayOffline(): TicketPayResponse =
    TicketPayResponse(false, "Paiement indisponible hors-ligne", null, "Offline")
