/*
 * Carries a year, month and day, plus isFail, which defaults to false.
 */
package com.zennobex.app.event

class OnReportDateSelect(val year: Int, val month:Int, val day:Int, val isFail:Boolean = false)
