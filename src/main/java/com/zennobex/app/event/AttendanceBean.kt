/*
 * Holds one attendance entry with coordinates; signinDate and signoutDate are nullable, so either
 * may be missing.
 */
package com.zennobex.app.event

data class AttendanceBean(
    val signinDate: String?,
    val signoutDate: String?,
    val arrangeDetailId: Int,
    val attendanceId: Int,
    val mounth:Int,
    val year:Int,
    val userId:Int,
    val shopId:Int,
    val latitude:Double,
    val longitude:Double
)
