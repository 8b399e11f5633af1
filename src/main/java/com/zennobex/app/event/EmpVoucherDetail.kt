/*
 * Holds one voucher transaction as an immutable Serializable record, with its date kept both as
 * year, month and day and as a timestamp.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * As a data class, equals and hashCode cover all sixteen fields; only orderNum, shopName and code
 * may be null, and the sign of amount and the type value both describe direction.
 */
data class EmpVoucherDetail(val amount: Double,//交易金额，正数代表累加，负数代表扣除
                            val createDate: String,//创建时间
                            val orderNum: String?,//订单号，使用礼券的时候此字段才有值
                            val shopName: String?,
                            val remark: String,//备注(这里填写创建规则时的名称+交易ID)
                            val createUserId: Int,//操作人ID
                            val day: Int,
                            val empVoucherId: Int,//礼券ID
                            val id: Int,
                            val isDeleted: Int,// ：是否删除：1删除，0(默认)未删除
                            val month: Int,
                            val timestamp: Long,
                            val type: Int,//类型(1累加，2使用)
                            val userId: Int,//电子券用户id
                            val year: Int,
                            val code: String?//二维码
) : Serializable
