/*
 * Holds one daily report record: sales, cups, payments and check lists, serializable so it can be
 * passed as a whole object.
 */
package com.zennobex.app.event

import java.io.Serializable
import java.math.BigDecimal

data class ReportDayInfoBean (
    val amountError:Double,
    //平均杯单价
    val avgPrice:Double,
    val cashCheckList: ArrayList<CashCheckResBean>?,
    val specCostList: ArrayList<SpecPayResBean>?,
    val cashOutlay: Double,
    val checkList: java.util.ArrayList<CheckBean>?,
    val createDate:String,
    val createUserId:Int,
    val day:Int,
    val id:Int,
    val month: Int,
    val payList :ArrayList<ReportPayBean>,
    val reserveFund: ReserveFundDataBean?,
    val receivable:Double,
    val reportDate:String,
    val workType: String,
    //营业情况
    val settle:String?,
    val shopId:Int,
    val storeAmount:Double,
    val storeCups:Int,
    val storeNum:Int,
    val takeawayAmount:Double,
    val takeawayCups:Int,
    val takeawayNum:Int,
    val totalAmount:Double,
    val totalCups:Int,
    val year:Int
):Serializable{

    /**
     * Adds up every cash check's amount; a null or empty cashCheckList returns 0.0.
     */
    fun getCrashCheckTotal():Double{
        // The running total stays a BigDecimal so that adding many amounts does not round at each
        // step.
        var sum=BigDecimal(0)
        cashCheckList?.forEach {
            sum=sum.add(BigDecimal(it.amount))
        }

        // Only this final conversion back to Double can round, e.g. amounts 10.5 and 2.25 give
        // 12.75.
        return sum.toDouble()
    }


}
