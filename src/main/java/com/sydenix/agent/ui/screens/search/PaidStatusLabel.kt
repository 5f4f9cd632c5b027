/*
 * Shows a ticket's status as a small bold text badge, choosing its label and color from isPaid
 * alone.
 */
package com.sydenix.agent.ui.screens.search

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sydenix.agent.data.model.TicketSearchResult

internal class PaidStatusLabel(
    private val ticket: TicketSearchResult,
) {
    @Composable
    operator fun invoke() {
        // Any ticket not marked paid is labelled GAGNANT, and no other field is checked.
        val label = if (ticket.isPaid) "PAYÉ" else "GAGNANT"
        // Both color literals start with FF, so either label is drawn fully opaque.
        Text(
            text = label,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            // Paid and winning tickets use different ARGB colors.
            color = Color(if (ticket.isPaid) 0xFF059669 else 0xFFD97706),
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
