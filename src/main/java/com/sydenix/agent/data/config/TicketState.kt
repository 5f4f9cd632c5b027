/*
 * Moves allowed by canTransitionTo: PENDING to SYNCING or VOID, SYNCING to SYNCED or FAILED, and
 * FAILED back to SYNCING or VOID; SYNCED and VOID are final.
 */
package com.sydenix.agent.data.config

/** Life of a ticket sold offline, from its sale to its acceptance by the server. */
enum class TicketState {
    PENDING, SYNCING, SYNCED, FAILED, VOID;

    fun canTransitionTo(target: TicketState): Boolean = when (this) {
        PENDING -> target == SYNCING || target == VOID
        SYNCING -> target == SYNCED || target == FAILED
        FAILED -> target == SYNCING || target == VOID
        SYNCED, VOID -> false
    }
}
