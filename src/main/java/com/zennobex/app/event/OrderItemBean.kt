/*
 * Holds one order record with its date split into year, month and day, Int-coded arrival and
 * deletion flags, order type, shop, line items and audit fields.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * Every property has a default, so a no-argument constructor exists; orderDetailList is nullable
 * despite its empty default.
 */
data class OrderItemBean (
    var year: Int = 0,              // 年份
    var amount: Double = 0.0,       // 订单金额
    var arrivalDate: String = "",   // 预计到货日期
    var createDate: String = "",
    var createUserId: Int = 0,
    var createUserMobile: String = "",
    var createUserName: String = "",
    var day: Int = 0,               // 日期
    var id: Int = 0,
    var isArrival: Int = 0,         // 是否到货
    var isDeleted: Int = 0,
    var month: Int = 0,             // 月份
    var orderDate: String = "",     // 订单日期
    var orderDetailList: ArrayList<OrderDetail>? = arrayListOf(),
    var shopId: Int = 0,            // 门店id
    var timestamp: Long = 0,        // 时间戳
    var type: Int = 0,              // 订货类型
    var typeName: String = "",      // 订货类型名称
    var updateDate: String = "",
    var updateUserId: Int = 0,
    var updateUserMobile: String = "",
    var updateUserName: String = "",
) : Serializable
