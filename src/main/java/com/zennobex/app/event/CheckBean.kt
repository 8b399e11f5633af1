/*
 * Per-type check line carrying amount, cups, brokerage and a date split into year, month, day.
 */
package com.zennobex.app.event

import java.io.Serializable

data class CheckBean(
    val amount: Double,
    val brokerage: Double,//抽点
    val cups: Int,
    val day: Int,
    val isPost: Int,
    val month: Int,
    val payType: String?,
    val typeName: String,//名字
    val year: Int
):Serializable
