/*
 * Holds an order request whose type, amount, detail lines and two date strings are required, while
 * every other Int field defaults to zero.
 */
package com.zennobex.app.event

/**
 * As a data class, it builds equals, hashCode, toString and copy from all fifteen constructor
 * fields.
 */
data class AddOrderRequestBean(
    val type: Int,
    val amount: Double,
    val orderDetailList: ArrayList<OrderDetail>,
    val orderDate: String,
    val arrivalDate: String,
    val createUserId: Int = 0,
    val day: Int = 0,
    val id: Int = 0,
    val isArrival: Int = 0,
    val isDeleted: Int = 0,
    val month: Int = 0,
    val shopId: Int = 0,
    val timestamp: Int = 0,
    val updateUserId: Int = 0,
    val year: Int = 0
)
