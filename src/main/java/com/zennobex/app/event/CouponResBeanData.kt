/*
 * Coupon details; empVoucherDetailList is nullable, so callers must handle a missing list.
 */
package com.zennobex.app.event

data class CouponResBeanData(
    val amount: Double,
    val empVoucherDetailList: List<EmpVoucherDetail>?,
    val id: Int,
    val isDeleted: Int,
    val name: String,
    val timestamp: Long,
    val userId: Int
)
