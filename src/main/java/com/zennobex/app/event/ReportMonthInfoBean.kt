/*
 * Holds one month's report figures as a data class: store and takeaway amounts, cups and counts
 * beside totals, receivable and cash outlay, plus optional check and pay lists.
 */
package com.zennobex.app.event

/**
 * Both lists are nullable, so readers must handle null as well as empty.
 */
data class ReportMonthInfoBean(val cashOutlay:Double,
                               val checkList:ArrayList<CheckBean>?,
                               val month:Int,
                               val payList:ArrayList<ReportPayInfoBean>?,
                               val receivable:Double,
                               val storeAmount:Double,
                               val storeCups:Int,
                               val storeNum:Int,
                               val takeawayAmount:Double,
                               val takeawayCups:Int,
                               val takeawayNum:Int,
                               val totalAmount:Double,
                               val totalCups:Int,
                               val year:Int
)
