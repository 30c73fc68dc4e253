package com.valbetia.admin

/** A customer who hands in numbers. commissionRate is a whole percentage kept as text, e.g. "15". */
data class Commission(
    val commissionId: String,
    val name: String,
    val commissionRate: String
)
