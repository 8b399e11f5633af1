/*
 * Names the year and month that a monthly report request asks for.
 */
package com.zennobex.app.event

data class ReportMonthReqBean(val year:Int,val month:Int)
