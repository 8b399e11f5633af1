package com.zennobex.app.event

import java.io.Serializable

/**
 * <单月数据>
 */
data class SalaryResBean(val backupLate: Double, val backupSalary: Double, val backupTime: Double, val empName: String, val imgKey: String, val month: Int, val shopId: Int, val shopLate: Int, val shopName: String, val shopSalary: Double, val shopTime: Double, val userId: Int, val year: Int) : Serializable
