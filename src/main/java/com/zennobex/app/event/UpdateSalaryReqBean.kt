/*
 * Immutable record of one salary entry: bonus parts, overtime, total, employee and shop ids, year
 * and month, with dates kept as strings.
 */
package com.zennobex.app.event

/**
 * Data class equality, hashCode and copy use all nineteen properties, including the id and date
 * strings.
 */
data class UpdateSalaryReqBean(
    val achievementBonus: Int,
    val assessmentBonus: Int,
    val attendanceBonus: Int,
    val bonus: Int,
    val createDate: String,
    val employeeId: Int,
    val id: Int,
    val jobRaise: Int,
    val mobile: String,
    val month: Int,
    val name: String,
    val overtime: Int,
    val salaryDate: String,
    val shopId: Int,
    val totalSalary: Int,
    val type: Int,
    val updateDate: String,
    val userId: Int,
    val year: Int
)
