/*
 * Response that carries a list of OrderItemBean orders in data, extending BaseResBean.
 */
package com.zennobex.app.event

data class OrderListResBean (
    val data: List<OrderItemBean>
) : BaseResBean()
