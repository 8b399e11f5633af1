package com.zennobex.app.event

/**
 * When flag is false, msg explains why punching is refused; begin, end and attendance may be null.
 */
data class PunchInfoBean(
    /**
     * true 可以进行上下班打卡
     * false: 非上班时间段不可以进行打卡
     */
    val flag: Boolean,
    val msg: String,
    /**
     * 上班时间段
     */
    val begin: String?,

    /**
     * 下班时间段
     */
    val end: String?,

    /**
     * 上次打卡纪录
     */
    val attendance: AttendanceBean?
)
