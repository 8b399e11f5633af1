/*
 * Holds one shop's arrangement for a user over a year and month.
 */
package com.zennobex.app.event

/**
 * Only arrangeDetailList is reassignable, and isDeleted is an Int flag rather than a Boolean.
 */
data class DayArrangeBean(var arrangeDetailList: List<ArrangeDetail>,
                       val begin: String,
                       val end: String,
                       val id: Int,
                       val isDeleted: Int,
                       val month: Int,
                       val shopId: Int,
                       val shopName: String,
                       val userId: Int,
                       val year: Int)
