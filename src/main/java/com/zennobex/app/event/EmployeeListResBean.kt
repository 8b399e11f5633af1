/*
 * Response type that carries a list of EmployeeBean records and extends BaseResBean.
 */
package com.zennobex.app.event

data class EmployeeListResBean(
        val data:ArrayList<EmployeeBean>
): BaseResBean()
