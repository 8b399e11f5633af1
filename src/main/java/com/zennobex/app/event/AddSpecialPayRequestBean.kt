/*
 * Data holder for a dated shop payment with count, price, amount and image key.
 */
package com.zennobex.app.event

data class AddSpecialPayRequestBean(
    val year: Int,
    val month: Int,
    val day:Int,
    val timestamp: Long ,
    val shopId: Int,
    val costDate: String,
    val createDate: String,
    val workType: String,
    val dailyReportId: Int,
    val name: String,
    val num: Int,
    val price: Double,
    val amount: Double,
    val remark: String,
    val type: Int,
    val imgKey:String
) {
    /**
     * Body property: starts null, excluded from equals, hashCode and copy.
     */
    var id:Int? = null
}
