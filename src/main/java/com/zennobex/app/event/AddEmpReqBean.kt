/*
 * Bundles one employee's shop, personal and level details into an immutable value with generated
 * equals, hashCode, copy and toString.
 */
package com.zennobex.app.event

/**
 * Every constructor parameter is required and non-null. Dates stay unparsed Strings and flag
 * fields stay plain Ints, so nothing checks their format or range.
 */
data class AddEmpReqBean(
    val behaviourLevel: Int,
    val birthDay: String,
    val country: String,
    val couponSurplus: String,
    val createDate: String,
    val idCard: String,
    val isDeleted: Int,
    val isFiveInsurance: Int,
    val isFund: Int,
    val isInsurance: Int,
    val joinedTime: String,
    val level: Int,
    val levelChangeTime: String,
    val mobile: String,
    val name: String,
    val passExam: Int,
    val sex: Int,
    val shopId: Int,
    val shopName: String,
    val skillLevel: Int,
    val updateDate: String
)
