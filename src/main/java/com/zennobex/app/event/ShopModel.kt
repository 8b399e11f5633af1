package com.zennobex.app.event

import java.io.Serializable

/**
 * @funs: 商户对象
 *
 */
data class ShopModel(
    var assessmentBonus: Double,
    var attendanceBonus: Double,
    var baseWage: Int,
    var close: String,
    var companyType: Int,
    var empFund: Double,
    var empInsurance: Double,
    var failHourWage: Double,
    var id: Int,
    var isDeleted: Int,
    var latitude: Double,
    var longitude: Double,
    var open: String,
    var outTime: Double,
    var overtime: Double,
    var passHourWage: Double,
    var regionId: Int,
    var regionMap: String,
    var shopAddress: String,
    var shopFund: Double,
    var shopInsurance: Double,
    var shopName: String,
    var shopPhone: String,
    var shopType: String,
    var timestamp: Long,
    var wifiMac: String
) : Serializable
