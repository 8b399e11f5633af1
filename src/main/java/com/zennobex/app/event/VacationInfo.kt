package com.zennobex.app.event

import java.io.Serializable

/**
 * 假期信息
 *
 * @property id ID
 * @property month 月份
 * @property vacation 假期天数
 * @property year 年份
 */
data class VacationInfo(
   val id: Int,
   val month: Int,
   val vacation: Double,
   val year: Int,
): Serializable
