/*
 * Serializable role record with its region and shops; shopList is a mutable ArrayList that data
 * class copies share.
 */
package com.zennobex.app.event

import java.io.Serializable

data class RolesInfoBean(
    val description: String,
    val regionId: Int,
    val regionName: String,
    val role: String,
    val roleId: Int,
    val shopId: Int,
    val shopList: ArrayList<ShopInfoResData>
): Serializable
