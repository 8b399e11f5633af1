/*
 * Immutable record of one special cost entry, with money as Double, a date split into parts, and a
 * Long timestamp.
 */
package com.zennobex.app.event

/**
 * Only isDeleted has a default, 0, so callers may leave it out; every other property must be
 * passed.
 */
data class UpdateSpecialCostReqBean(
    val amount: Double,
    val costDate: String,
    val createDate: String,
    val createUser: Int,
    val dailyReportId: Int,
    val day: Int,
    val id: Int,
    val month: Int,
    val name: String,
    val num: Int,
    val price: Double,
    val remark: String,
    val shopId: Int,
    val type: Int,
    val year: Int,
    val imgKey: String,
    val timestamp: Long,
    val isDeleted: Int = 0
)
