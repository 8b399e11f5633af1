/*
 * Wraps a single StockBean in data, extending BaseResBean.
 */
package com.zennobex.app.event

data class StockListDataResBean(
    val data: StockBean
) : BaseResBean() {
}
