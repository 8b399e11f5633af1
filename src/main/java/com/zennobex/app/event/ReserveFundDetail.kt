/*
 * Immutable serializable reserve fund entry, linked to its parent record by reserveFundId and
 * dated by year, month and day.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * imgUrl is the only nullable field.
 */
data class ReserveFundDetail(
    val compno: String,
    val day: Int,
    val empname: String,
    val id: Int,
    val imgUrl: String?,
    val iokind: Double,
    val ioname: String,
    val iono: String,
    val lastupdate: String,
    val month: Int,
    val price: Double,
    val reserveFundId: Int,
    val sdate: String,
    val shopId: Int,
    val stime: String,
    val timestamp: Long,
    val wsid: String,
    val year: Int
): Serializable
