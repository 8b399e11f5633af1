/*
 * Coupon response: BaseResBean fields plus a CouponResBeanData payload under data.
 */
package com.zennobex.app.event

data class CouponResBean(
    val data: CouponResBeanData
) : BaseResBean()
