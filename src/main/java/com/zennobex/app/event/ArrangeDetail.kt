/*
 * Holds one arrangement record with date parts, employee and shop ids; only begin, end, hours and
 * type can be reassigned after construction.
 */
package com.zennobex.app.event

 data class ArrangeDetail(
    val arrangeId: Int,
    val attendanceId: Int,
    var begin: String,
    val createDate: String,
    val day: Int,
    val employeeId: Int,
    val employeeName: String,
    var end: String,
    var hours: Double,
    val id: Int,
    val isDeleted: Int,
    val level: Int,
    val month: Int,
    val shopId: Int,
    val timestamp: Long,
    var type: Int,
    val updateDate: String,
    val userId: Int,
    val week: Int,
    val year: Int
)
