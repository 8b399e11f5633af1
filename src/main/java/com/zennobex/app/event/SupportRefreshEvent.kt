package com.zennobex.app.event

/**
 * @Package: com.zennobex.app.event
 * @Description: 刷新通知
 */
class SupportRefreshEvent
