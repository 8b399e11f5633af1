package com.zennobex.app.event

import java.io.Serializable

/**
 * @funs: 商戶每日結校信息
 *
 */
data class ShopMonthClassDayBean(
    val DAY: Int,
    val MONTH: Int,
    val empNum: Int,
    val hours: Double,
    val maxHours: Double,
    val minHours: Double
):Serializable
