/*
 * Response bean carrying a list of per-day shop staffing and hours summaries.
 */
package com.zennobex.app.event

import java.util.ArrayList

data class ShopMonthClassResBean(
    val data: ArrayList<ShopMonthClassDayBean>
) : BaseResBean()
