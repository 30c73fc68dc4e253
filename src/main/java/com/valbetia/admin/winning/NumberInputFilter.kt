/*
 * Cleans typed text into the number state, keeping at most three digits.
 */
package com.valbetia.admin.winning

import androidx.compose.runtime.MutableState

internal class NumberInputFilter(private val number: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        val digitsOnly = value.filter(Char::isDigit)
        // Non-digits are dropped first, then the first three digits are kept, so "4a5678" becomes
        // "456".
        number.value = digitsOnly.take(3)
    }
}
