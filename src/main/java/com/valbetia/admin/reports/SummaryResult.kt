/*
 * Holds one summary's integer amounts, a profit flag and a winning-number string as an immutable
 * data class value.
 */
package com.valbetia.admin.reports

internal data class SummaryResult(
    val totalSales: Int,
    val commission: Int,
    val netAfterCommission: Int,
    val winningStake: Int,
    val neighborStake: Int,
    val winningPayout: Int,
    val neighborPayout: Int,
    val netProfitLoss: Int,
    val isProfit: Boolean,
    val winningNumber: String
)
