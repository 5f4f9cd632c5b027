/*
 * Turns one multi-ticket entry into "game:number" text, for use wherever an entry-to-CharSequence
 * function is expected.
 */
package com.sydenix.agent.data.repository

import com.sydenix.agent.data.model.MultiTicketEntry

private object TicketLinesSummary : (MultiTicketEntry) -> CharSequence {
    override fun invoke(it: MultiTicketEntry): CharSequence = "${it.game}:${it.number}"
}
