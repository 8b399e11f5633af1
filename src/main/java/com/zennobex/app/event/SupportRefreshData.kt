package com.zennobex.app.event

/**
 * @Package: com.zennobex.app.event
 * @Description: 刷新通知
 */
data class SupportRefreshData(
    val supportId: Int, //需要刷新的支援id
    val data: ArrayList<SupportApplyInfoBean>//刷新数据
)
