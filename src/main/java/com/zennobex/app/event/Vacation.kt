/*
 * Vacation count recorded for one year and month.
 */
package com.zennobex.app.event

import java.io.Serializable

/**
 * Serializable, so instances can be written by Java serialization.
 */
data class Vacation(
    val id: Int,
    val month: Int,
    val vacation: Int,
    val year: Int
):Serializable
