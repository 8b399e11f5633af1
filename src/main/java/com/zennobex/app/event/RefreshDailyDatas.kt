package com.zennobex.app.event

/**
 * 表示需要重新获取数据并刷新界面
 */
class RefreshDailyDatas {

}
