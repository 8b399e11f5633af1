package com.zennobex.app.event

/**
 * @Package: com.zennobex.app.event
 * @Description: 支援信息列表结构
 */
data class SupportListResBean(
    val data: java.util.ArrayList<SupportInfoResBean>?
) : BaseResBean()
