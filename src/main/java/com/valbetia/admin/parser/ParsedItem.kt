/*
 * A digit string with its amount and the trimmed source line.
 */
package com.valbetia.admin.parser

import java.io.Serializable

data class ParsedItem(
    val number: String,
    val amount: Int,
    val originalText: String
) : Serializable
