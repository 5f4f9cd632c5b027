/*
 * Builds a constant blueprint response: false, six nulls, then the text "Offline".
 */
package com.sydenix.agent.data.repository

import com.sydenix.agent.data.model.TicketBlueprintResponse

internal suspend fun ticketBlueprintOffline(): TicketBlueprintResponse =
    TicketBlueprintResponse(false, null, null, null, null, null, null, "Offline")
