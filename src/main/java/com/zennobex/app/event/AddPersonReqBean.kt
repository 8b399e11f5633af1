/*
 * Data holder for one person's record: identity, contact, shop, levels, insurance and fund flags,
 * bank details and leave.
 */
package com.zennobex.app.event

/**
 * Only couponSurplus, userId and id have defaults; groupInsuranceJoinDate is nullable but must
 * still be passed.
 */
data class AddPersonReqBean(
    val behaviourLevel: Int,
    val birthDay: String,  //出生日期
    val country: String,  //国家
    val couponSurplus: String? = null,
    val createDate: String,
    val idCard: String,
    val isDeleted: Int,
    val isFiveInsurance: Int,
    val isFund: Int,
    val isInsurance: Int,
    val joinedTime: String,
    val level: Int,
    val levelChangeTime: String,
    val mobile: String, //联系电话
    val name: String,
    val passExam: Int,
    val sex: Int,  //性别
    val shopId: Int,
    val shopName: String,
    val skillLevel: Int,
    val updateDate: String,
    var bankName: String,
    var bankAccount: String,
    var groupInsuranceJoinDate: String?,   //团险日期
    var annualLeave: Double,  //年假天数
    var userId: Int = 0,
    var id: Int = 0
)
