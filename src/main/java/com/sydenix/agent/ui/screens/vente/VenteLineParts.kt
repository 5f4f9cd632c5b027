/*
 * Supplies small parts for the sale screen's line list. A content-type function and an
 * item-content builder serve the lazy list. There are labels for a line's game, options and stake,
 * the entries of the option menu, and the icons for validate, remove, retry print and skip print.
 * The item builder passes the shared editing states and the view model to VenteLineContent for
 * each index.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.sydenix.agent.data.model.TicketLineWithOptions

/**
 * Uses the line's game as the lazy-list content type, so rows of the same game can reuse each
 * other's layout. The index is read straight from lines, so this must be the same list the items
 * were counted from.
 */
internal class VenteLinesContentType(private val lines: List<TicketLineWithOptions>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = lines[index].jeu
}

/**
 * Builds the per-index item content for a LazyColumn. The lambda keeps this lines list, so it has
 * to be rebuilt whenever the list changes, or indexes will point at old lines.
 */
internal fun VenteLinesItemContent(
    lines: List<TicketLineWithOptions>,
    editingOptionIndex: MutableState<Int?>,
    viewModel: VenteViewModel,
    editingIndex: MutableState<Int?>,
    editingMise: MutableState<String>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    VenteLineContent(lines[index], index, editingOptionIndex, viewModel, editingIndex, editingMise)
}

@Composable
internal fun LineJeuLabel(line: TicketLineWithOptions) {
    Text(
        line.jeu.uppercase(),
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
internal fun OptionChipLabel(line: TicketLineWithOptions) {
    Text(
        "Opt ${line.options.joinToString(",")}",
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
        color = Color.White,
        fontSize = 10.sp
    )
}

/** One entry per option of the line's game; a tap switches it and closes the menu. */
@Composable
internal fun OptionMenuItems(
    line: TicketLineWithOptions,
    viewModel: VenteViewModel,
    index: Int,
    editingOptionIndex: MutableState<Int?>
) {
    // Games other than loto4 and loto5 get no entries, because lotoOptions returns an empty list
    // for them.
    lotoOptions(line.jeu).forEach { option ->
        DropdownMenuItem(
            text = { Text("Option $option") },
            leadingIcon = { if (option in line.options) Icon(Icons.Default.Check, contentDescription = "Choisie") },
            onClick = {
                viewModel.toggleLineOption(index, option)
                editingOptionIndex.value = null
            }
        )
    }
}

@Composable
internal fun OptionRowLabel(line: TicketLineWithOptions) {
    Text(
        "${line.mise} G",
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
        fontSize = 12.sp,
        color = MaterialTheme.colorScheme.primary
    )
}

@Composable
internal fun ValidateIconContent() {
    Icon(Icons.Default.Check, contentDescription = "Valider", tint = MaterialTheme.colorScheme.primary)
}

@Composable
internal fun RemoveIconContent() {
    Icon(Icons.Default.Delete, contentDescription = "Supprimer", tint = MaterialTheme.colorScheme.error)
}

internal val retryPrintIcon: @Composable () -> Unit = { Icon(Icons.Default.Refresh, contentDescription = "Réessayer") }

internal val skipPrintIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowForward, contentDescription = "Passer")
}
