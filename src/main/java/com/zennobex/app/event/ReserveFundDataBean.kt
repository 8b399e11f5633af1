/*
 * Immutable serializable record of reserve fund totals, keyed by shopId, year and month.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * reserveFundDetailList is nullable, so readers must check it before iterating.
 */
data class ReserveFundDataBean(
    val createDate: String,
    val ecash: Double,
    val id: Int,
    val jdate: String,
    val month: Int,
    val reserveFundDetailList: List<ReserveFundDetail>?,
    val scash: Double,
    val shopId: Int,
    val timestamp: Long,
    val tincome: Double,
    val tused: Double,
    val updateDate: String,
    val year: Int
): Serializable
