package com.zennobex.app.event

// 工钱确认公示
data class SalaryCheckPublicResBean (
    val data: Int,
): BaseResBean()
