package com.zennobex.app.event

/**
 * <月工资列表请求结果>
 */
data class SalaryListResBean(val data: ArrayList<SalaryResBean>) : BaseResBean()
