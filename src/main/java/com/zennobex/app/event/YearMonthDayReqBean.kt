/*
 * Bundles a year, month and day as integers, with no range checks.
 */
package com.zennobex.app.event

data class YearMonthDayReqBean(val year: Int,val month: Int,val day: Int)
