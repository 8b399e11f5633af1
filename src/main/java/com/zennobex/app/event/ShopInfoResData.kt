/*
 * Carries one shop's location, open and close strings, wage rates, insurance, fund, rents, other
 * costs, tax rate and salary list. Being Serializable, it serializes only if every SalaryInfo in
 * the list can be serialized too.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * id, isDeleted, shopType, regionId, regionMap, salaryInfoList and timestamp are val; every other
 * field can be reassigned.
 */
data class ShopInfoResData(
    var close: String?,
    val id: Int,
    val isDeleted: Int,
    val shopType: Int,    //店铺类型
    var latitude: Double, //经纬度
    var longitude: Double, //经纬度
    var passHourWage: Double, //及格每小时工资
    var failHourWage: Double, //不及格每小时工资
    var empInsurance: Double,  //员工五险费
    var shopInsurance: Double, //公司五险费
    var empFund: Double, //员工公积金
    var shopFund: Double, //公司公积金
    var baseWage: Double, //保底工资
    var shopRent: Double, //店铺房租
    var warehouseRent: Double, //库房租金
    var open: String?,
    val regionId: Int,
    val regionMap: String,
    val salaryInfoList: ArrayList<SalaryInfo>,
    var shopAddress: String,
    var shopName: String,
    var wifiMac: String,
    var shopPhone: String,
    var commissionRent: Double,
    var venueCost: Double,
    var taxes: Double, //税率
    val timestamp: Long
) : Serializable
