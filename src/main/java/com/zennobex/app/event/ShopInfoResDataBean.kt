/*
 * Response bean extending BaseResBean whose payload is a single ShopInfoResData held in data.
 */
package com.zennobex.app.event

data class ShopInfoResDataBean(
    val data: ShopInfoResData
) : BaseResBean()
