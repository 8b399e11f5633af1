/*
 * Holds a pay code's amount for one year and month, with optional image keys.
 */
package com.zennobex.app.event

data class ReportPayInfoBean(val amount:Double,
                             val month:Int,
                             val payCode:String,
                             val imgKeyList:ArrayList<String>?,
                             val year:Int
)
