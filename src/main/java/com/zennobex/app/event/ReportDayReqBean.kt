/*
 * Identifies one calendar date by separate year, month and day numbers.
 */
package com.zennobex.app.event

data class ReportDayReqBean(
    val year: Int,
    val month: Int,
    val day: Int
)
