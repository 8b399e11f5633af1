/*
 * Holds one employee's record as mutable properties, each with a default value, so an instance can
 * be built with no arguments and filled in afterwards. It implements Serializable, so a whole
 * record can be written out and read back with Java serialization.
 */
package com.zennobex.app.event

import java.io.Serializable

class EmployeeBean : Serializable {
    var annualLeave: Double = 0.0
    var behaviourLevel: Int = 0
    var couponSurplus: String? = null
    var empFund: Double = 0.0
    var empInsurance: Double = 0.0
    var groupInsuranceJoinDate: String? = null
    var isDeleted: Int = 0
    var isFiveInsurance: Int = 0
    var isInsurance: Int = 0
    var level: Int = 0
    var outCosts: Double = 0.0
    var passExam: Int = 0
    var sex: Int = 0
    var shopFund: Double = 0.0
    var shopId: Int = 0
    var shopInsurance: Double = 0.0
    var skillLevel: Int = 0
    var id: Int = 0
    var userId: Int = 0
    var createDate: String = ""
    var timestamp: Long = 0
    var updateDate: String = ""


    var shopName: String = ""
    var isFund: Int = 0
    var birthDay: String = ""
    var country: String = ""
    var idCard: String = ""
    var joinedTime: String = ""
    var levelChangeTime: String = ""
    var mobile: String = ""
    var name: String = ""
    var isSelected: Boolean = false
    var imgKey: String = ""
    var bankName: String = ""
    var bankAccount: String = ""

    /**
     * The list reference itself can never be replaced, but its contents can be added to or
     * cleared; it starts empty.
     */
    val permissions = arrayListOf<String>()
}
