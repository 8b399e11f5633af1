/*
 * Describes one item entry for a shop with amount, quantity, price, unit and date parts.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * Every property is a var, and Serializable lets instances go through Java serialization.
 */
data class ItemStock(
    var amount: Double,
    var createDate: String,
    var createUserId: Int,
    var day: Int,
    var id: Int,
    var isDeleted: Int,
    var itemCheckId: Int,
    var itemDate: String,
    var itemInfoId: Int,
    var itemName: String,
    var month: Int,
    var num: Double,
    var price: Double,
    var shopId: Int,
    var timestamp: Long,
    var unit: String,
    var year: Int
) : Serializable {
}
