/*
 * Holds one salary record with year, month, shop and user fields as immutable data.
 */
package com.zennobex.app.event

/**
 * backupSalary is Int while shopSalary is Double, so sums that mix them widen to Double.
 */
data class MySalaryBean(val backupSalary: Int,
                        val backupTime:Double,
                        val empName:String,
                        val imgKey:String,
                        val month:Int,
                        val shopId:Int,
                        val shopName:String,
                        val shopSalary:Double,
                        val shopTime:Double,
                        val userId:Int,
                        val year:Int){

}
