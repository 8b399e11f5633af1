/*
 * Wraps a ReportMonthInfoBean as the data of a BaseResBean response.
 */
package com.zennobex.app.event

data class ReportMonthResBean(val data:ReportMonthInfoBean):BaseResBean()
