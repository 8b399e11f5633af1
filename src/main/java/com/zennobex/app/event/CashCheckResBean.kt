/*
 * Cash-count record: one Int count per rmb field plus a Double amount and date parts.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * Implements Serializable, so whole records can be written and restored by Java serialization.
 */
data class CashCheckResBean(
    val amount: Double,
    val createDate: String,
    val createUserId: Int,
    val dailyReportId: Int,
    val day: Int,
    val id: Int,
    val isDeleted: Int,
    val month: Int,
    val rmb01: Int,
    val rmb05: Int,
    val rmb1: Int,
    val rmb10: Int,
    val rmb100: Int,
    val rmb20: Int,
    val rmb5: Int,
    val rmb50: Int,
    val updateUserId: Int,
    val workType: String,
    val year: Int
) : Serializable
