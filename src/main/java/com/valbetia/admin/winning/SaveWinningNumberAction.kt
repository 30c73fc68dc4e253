/*
 * When invoked, reads the current date, time id and number states and passes them to onSave, with
 * the date formatted for storage.
 */
package com.valbetia.admin.winning

import androidx.compose.runtime.MutableState
import java.time.LocalDate
import java.time.format.DateTimeFormatter

internal class SaveWinningNumberAction(
    private val onSave: (String, String, String) -> Unit,
    private val storageDateFormatter: DateTimeFormatter,
    private val date: MutableState<LocalDate>,
    private val selectedTimeId: MutableState<String>,
    private val number: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        val dateString = date.value.format(storageDateFormatter)
        // Left-padding with zeros makes shorter input three characters, so "7" is saved as "007";
        // longer strings pass unchanged.
        onSave(dateString, selectedTimeId.value, number.value.padStart(3, '0'))
    }
}
