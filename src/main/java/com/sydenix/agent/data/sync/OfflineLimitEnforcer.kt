/*
 * Decides whether one more ticket may be sold offline. The limits start from PolicyProvider
 * defaults and live in a StateFlow, and updateLimits changes the ticket count and duration.
 * checkOfflineSale compares the time since the last server contact, the pending count and the
 * pending amount against one snapshot of them.
 */
package com.sydenix.agent.data.sync

import com.sydenix.agent.data.config.AgentConfigDataStore
import com.sydenix.agent.policy.PolicyProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import javax.inject.Inject
import javax.inject.Singleton

data class OfflineLimits(val maxTickets: Int, val maxDurationMillis: Long, val maxAmount: Double)

/**
 * Limits of offline selling: the policy defaults, replaced by the values the heartbeat brings
 * back ([updateLimits]). The duration counts from the last server contact.
 */
@Singleton
class OfflineLimitEnforcer @Inject constructor(private val agentConfigDataStore: AgentConfigDataStore) {
    private val _limits = MutableStateFlow(
        OfflineLimits(
            maxTickets = PolicyProvider.provideOfflinePolicy().maxTickets,
            maxDurationMillis = PolicyProvider.provideOfflinePolicy().maxDurationMillis,
            maxAmount = PolicyProvider.provideOfflineBudgetPolicy().maxOfflineAmount
        )
    )
    val limits: StateFlow<OfflineLimits> = _limits.asStateFlow()

    /** Null when the sale may go on offline, else the reason it is refused. */
    suspend fun checkOfflineSale(pendingCount: Int, pendingAmount: Double, ticketAmount: Double): String? {
        // One snapshot, so all three checks use the same limits even if updateLimits runs
        // meanwhile.
        val limits = limits.value
        val sinceContact = System.currentTimeMillis() - agentConfigDataStore.lastServerContactAt.first()
        return when {
            // The checks run in this order and the first failing one gives the message; minutes
            // are rounded down, so 90_000 ms shows 1 min.
            sinceContact > limits.maxDurationMillis ->
                "Vente hors ligne refusée : aucun contact avec le serveur depuis plus de ${limits.maxDurationMillis / 60_000} min"
            // Counts the ticket being sold: with maxTickets 20, 19 pending passes and 20 pending
            // is refused.
            pendingCount + 1 > limits.maxTickets ->
                "Vente hors ligne refusée : limite de ${limits.maxTickets} tickets en attente atteinte"
            // With maxAmount 1000, 900 pending plus a ticket of 150 is refused; the message drops
            // the decimals of the limit.
            pendingAmount + ticketAmount > limits.maxAmount ->
                "Vente hors ligne refusée : montant hors ligne maximal de ${limits.maxAmount.toInt()} G dépassé"
            else -> null
        }
    }

    /** A null value keeps the current limit. */
    fun updateLimits(maxTickets: Int?, maxDurationMillis: Long?) {
        // update applies the change atomically, and maxAmount keeps its policy value.
        _limits.update {
            it.copy(maxTickets = maxTickets ?: it.maxTickets, maxDurationMillis = maxDurationMillis ?: it.maxDurationMillis)
        }
    }

    companion object {
        /** Keys of the limits the heartbeat received, in ConfigCacheManager. */
        const val CACHE_MAX_TICKETS = "offline_max_tickets"
        const val CACHE_MAX_DURATION = "offline_max_duration_ms"
    }
}
