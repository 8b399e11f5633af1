/*
 * Wraps a read-only list of MySalaryBean records in a BaseResBean subtype.
 */
package com.zennobex.app.event

data class MySalaryResBean(val data: List<MySalaryBean>) : BaseResBean() {

}
