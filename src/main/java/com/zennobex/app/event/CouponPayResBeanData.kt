/*
 * Payload of a coupon payment; amount arrives as a String, not a number.
 */
package com.zennobex.app.event

data class CouponPayResBeanData(
    val amount: String,
    val shopName: String
)
