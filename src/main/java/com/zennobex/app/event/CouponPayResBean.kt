/*
 * Coupon payment response: BaseResBean fields plus the data payload.
 */
package com.zennobex.app.event

data class CouponPayResBean(
    val `data`: CouponPayResBeanData
) : BaseResBean()
