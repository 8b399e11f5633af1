/*
 * Describes one stock record with its creator, updater and date parts, keeping its item entries in
 * itemStockList.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * checkDate and itemStockList are vars and can be replaced after construction; checkDate and
 * updateDate may be null.
 */
data class StockBean(
    var checkDate: String?,
    val createDate: String,
    val createUserId: Int,
    val createUserMobile: String,
    val createUserName: String,
    val day: Int,
    val id: Int,
    val isDeleted: Int,
    var itemStockList: List<ItemStock>,
    val month: Int,
    val shopId: Int,
    val timestamp: Long,
    val updateDate: String?,
    val updateUserId: Int,
    val updateUserMobile: String,
    val updateUserName: String,
    val year: Int
) : Serializable
