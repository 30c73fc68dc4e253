/*
 * Bundles parse's outcome: items, the lines that parsed or failed, and summed amount.
 */
package com.valbetia.admin.parser

import java.io.Serializable

data class ParseResult(
    val rawItems: List<ParsedItem>,
    val successfulItems: List<ParsedItem>,
    val invalidLines: List<String>,
    val successfulLines: List<String> = emptyList(),
    val total: Int = 0
) : Serializable
