/*
 * One Serializable salary record in which only wage can be changed.
 */
package com.zennobex.app.event

import java.io.Serializable

data class SalaryInfo(val createDate: String, val createUserId: Int, val id: Int, val level: Int, val shopId: Int, val timestamp: Long, val type: Int, var wage: Double) : Serializable
