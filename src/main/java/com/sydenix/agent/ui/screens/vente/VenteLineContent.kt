/*
 * Draws one ticket line as a row with three parts: a game badge tinted by game type, the line's
 * value, and on the right the stake with a delete button. Loto4 and loto5 lines that have options
 * also get an option chip that opens a dropdown menu. Which row's menu is open and which row's
 * stake is being edited are kept in MutableState holders from the caller, and each row compares
 * them with its own index. If the caller gives the same holders to every row, only one menu and
 * one editor can be open at a time. Changes to the ticket go through the view model by index.
 */
package com.sydenix.agent.ui.screens.vente

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sydenix.agent.data.model.TicketLineWithOptions

/**
 * The index is used for two things: it is passed to the view model calls, and it is compared with
 * editingOptionIndex and editingIndex to decide whether this row shows its open menu or its stake
 * editor.
 */
@Composable
internal fun VenteLineContent(
    line: TicketLineWithOptions,
    index: Int,
    editingOptionIndex: MutableState<Int?>,
    viewModel: VenteViewModel,
    editingIndex: MutableState<Int?>,
    editingMise: MutableState<String>
) {
        // SpaceBetween keeps the stake and delete group against the right edge, and the left group
        // fills the rest of the width.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 3.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
                    // The weight of 1f gives this group all the width the right group does not
                    // need, so a long value cannot push the stake off the row.
                    Row(
                        modifier = Modifier.weight(1f),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The game name is lowercased first so the colour match does not depend on
                        // case, for example "Loto5" becomes "loto5" and gets the green tint.
                        val jeu = line.jeu.lowercase()
                        // Each known game gets its own colour at 20% alpha; any other name falls
                        // back to a pale gray.
                        val jeuColor = when (jeu) {
                            "loto4" -> Color(0xFFF59E0B).copy(alpha = 0.2f)
                            "loto5" -> Color(0xFF10B981).copy(alpha = 0.2f)
                            "loto3" -> Color(0xFF8B5CF6).copy(alpha = 0.2f)
                            "boule" -> Color(0xFF3B82F6).copy(alpha = 0.2f)
                            "mariage" -> Color(0xFFEC4899).copy(alpha = 0.2f)
                            else -> Color.Gray.copy(alpha = 0.2f)
                        }
                        Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = jeuColor
                        ) {
                            LineJeuLabel(line)
                        }
                        // Only loto4 and loto5 can show the option chip, and only when the line
                        // has options, so loto3 never gets one.
                        val isLoto = jeu in listOf("loto4", "loto5")
                        if (isLoto && line.options.isNotEmpty()) {
                            Spacer(Modifier.width(4.dp))
                            Box(contentAlignment = Alignment.TopStart) {
                                // Tapping the chip opens the menu for this row, or closes it if
                                // this row's menu is already open; opening it also closes any
                                // other row's menu that uses the same holder. The lambda is keyed
                                // on index so it always writes the current row number.
                                val onOptionClick = remember(index) {
                                    {
                                        editingOptionIndex.value = if (editingOptionIndex.value == index) null else index
                                    }
                                }
                                Surface(
                                    shape = RoundedCornerShape(4.dp),
                                    color = Color(0xFF4CAF50),
                                    modifier = Modifier.clickable(onClick = onOptionClick)
                                ) {
                                    OptionChipLabel(line)
                                }
                                // This value is read during composition, so the row recomposes
                                // whenever the shared holder changes.
                                val expanded = editingOptionIndex.value == index
                                // Dismissing sets the holder to null, so no row's menu stays open.
                                val onDismiss = remember {
                                    { editingOptionIndex.value = null }
                                }
                                DropdownMenu(
                                    expanded = expanded,
                                    onDismissRequest = onDismiss
                                ) {
                                    // The menu items get the same holder and index, so they can
                                    // update this line and close the menu.
                                    OptionMenuItems(line, viewModel, index, editingOptionIndex)
                                }
                            }
                        }
                        Spacer(Modifier.width(6.dp))
                        Text(line.valeur, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The inline editor is shown only for the row whose index equals
                        // editingIndex.
                        if (editingIndex.value == index) {
                            // Edition mise
                            BasicTextField(
                                value = editingMise.value,
                                onValueChange = { editingMise.value = it },
                                modifier = Modifier.width(60.dp).height(28.dp)
                                    .background(Color.White, RoundedCornerShape(4.dp))
                                    .border(1.dp, MaterialTheme.colorScheme.primary, RoundedCornerShape(4.dp))
                                    .padding(horizontal = 4.dp, vertical = 4.dp),
                                textStyle = LocalTextStyle.current.copy(fontSize = 12.sp),
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                singleLine = true
                            )
                            // Text that is not a valid integer falls back to the current stake:
                            // "150" saves 150, while "" or "abc" keeps line.mise. The editor is
                            // then closed by clearing editingIndex.
                            IconButton(
                                onClick = {
                                    viewModel.updateLinePrice(index, editingMise.value.toIntOrNull() ?: line.mise)
                                    editingIndex.value = null
                                },
                                modifier = Modifier.size(24.dp)
                            ) {
                                ValidateIconContent()
                            }
                        } else {
                            // Mode lecture / Edit mise
                            Surface(
                                modifier = Modifier.clip(RoundedCornerShape(4.dp))
                                    .clickable(onClick = {
                                        editingIndex.value = index
                                        editingMise.value = line.mise.toString()
                                    }),
                                color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
                            ) {
                                // Tapping this label copies line.mise into editingMise before
                                // opening the editor, so the field starts with this line's stake
                                // and not with text left over from another row.
                                OptionRowLabel(line)
                            }
                        }

                        // Bouton supprimer ligne
                        IconButton(
                            onClick = { viewModel.removeLine(index) },
                            modifier = Modifier.size(28.dp)
                        ) {
                            // The line is removed by its index, which is the same number the
                            // editing holders use to find this row.
                            RemoveIconContent()
                        }
                    }
        }
}
