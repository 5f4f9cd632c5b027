/*
 * Confirms a date picker: sets the picked day as the view model's date filter, then hides the
 * picker.
 */
package com.sydenix.agent.ui.screens.tickets

import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import java.time.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
internal class DateFilterConfirmAction(
    private val datePickerState: DatePickerState,
    private val viewModel: TicketManagementViewModel,
    private val showDatePickerDelegate: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Millis divided by 86400000, the milliseconds in a day, gives the epoch day: 172800000
        // becomes day 2.
        datePickerState.selectedDateMillis?.let { millis ->
            viewModel.setDateFilter(LocalDate.ofEpochDay(millis / 86400000))
        }
        showDatePickerDelegate.value = false
    }
}
