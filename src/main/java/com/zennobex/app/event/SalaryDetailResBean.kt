package com.zennobex.app.event

/**
 * <请求结果-详情>
 */
data class SalaryDetailResBean(val data: SalaryDetailBean) : BaseResBean()
