/*
 * Name and price pair, not Serializable unlike the check beans.
 */
package com.zennobex.app.event

data class CostShowBean(
    val name: String,
    val price: Double
)
