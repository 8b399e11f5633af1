/*
 * Plain value holder for one order record: every property has a default, so callers can pass any
 * subset by name, and Serializable lets instances go through Java object serialization.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * As a data class, equals, hashCode, toString and copy come from all constructor properties;
 * numbers default to zero and strings to null.
 */
data class OrderDetail(
        val amount: Double = 0.0,
        val arrivalDate: String? = null,
        val createDate: String? = null,
        val createUserId: Int = 0,
        val createUserMobile: String? = null,
        val createUserName: String? = null,
        val day: Int = 0,
        val id: Int = 0,
        val imgKey: String? = null,
        val isArrival: Int = 0,
        val isDeleted: Int = 0,
        val itemInfoId: Int = 0,
        val month: Int = 0,
        val num: Int = 0,
        val orderGoodsId: Int = 0,
        val shopId: Int = 0,
        val timestamp: Long = 0,
        val type: Int = 0,
        val typeName: String? = null,
        val updateDate: String? = null,
        val updateUserId: Int = 0,
        val updateUserMobile: String? = null,
        val updateUserName: String? = null,
        val year: Int = 0
):Serializable
