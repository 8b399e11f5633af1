package com.zennobex.app.event

/**
 * Shift a daily report covers.
 */
enum class ReportDayliWorkType {
    //上午
    MORNING,
    //晚班
    NIGHT,
    //全天
    ALL_DAY
}
