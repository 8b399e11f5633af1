/*
 * Response extending BaseResBean whose data is a list of daily report records.
 */
package com.zennobex.app.event

data class ReportDayResBean(
    val data: ArrayList<ReportDayInfoBean>):BaseResBean()
