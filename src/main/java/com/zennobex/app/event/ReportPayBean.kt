/*
 * Describes a single payment record as a Serializable data class, placed by year, month, day and
 * daily report id.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * Only imgKey is nullable.
 */
data class ReportPayBean(
    val amount: Double,
    val createDate: String,
    val createUserId: Int,
    val dailyReportId: Int,
    val day: Int,
    val id: Int,
    val imgKey: String?,
    val isDeleted: Int,
    val month: Int,
    val payCode: String,
    val updateDate: String,
    val updateUserId: Int,
    val workType: String,
    val year: Int
):Serializable
