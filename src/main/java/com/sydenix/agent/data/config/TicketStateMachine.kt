/*
 * Returns the target state when the current state permits that transition, else the current state
 * unchanged.
 */
package com.sydenix.agent.data.config

object TicketStateMachine {
    fun transition(current: TicketState, target: TicketState): TicketState {
        return if (current.canTransitionTo(target)) target else current
    }
}
