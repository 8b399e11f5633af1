package com.zennobex.app.event

/**
 * Brief: 数据返回类型
 */
enum class ResCode {
    /**
     * Only two outcomes exist, so any non-success result maps to FAILED.
     */
    SUCCESS,FAILED
}
