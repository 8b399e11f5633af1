/*
 * Carries one record's values as a Serializable data class with generated equals, hashCode and
 * copy.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * Only imgKey is mutable and nullable; every other field is fixed at construction.
 */
data class SpecPayResBean(
    val id: Int,
    val num: Int,
    val year: Int,
    val month: Int,
    val day: Int,
    val createUser: Int,
    val shopId: Int,
    val dailyReportId: Int,
    val type: Int,
    var imgKey: String?,
    val createDate: String,
    val name: String,
    val remark: String,
    val workType: String,
    val costDate: String,
    val amount: Double,
    val timestamp: Long,
    val price: Double
) : Serializable {
}
