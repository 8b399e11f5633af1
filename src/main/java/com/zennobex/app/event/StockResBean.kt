/*
 * Wraps a list of StockBean records in data, extending BaseResBean.
 */
package com.zennobex.app.event

data class StockResBean(
    val data: List<StockBean>
) : BaseResBean() {
}
