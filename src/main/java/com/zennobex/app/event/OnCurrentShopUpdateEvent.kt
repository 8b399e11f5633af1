package com.zennobex.app.event

/****
 * 修改当前打卡店铺
 */
class OnCurrentShopUpdateEvent {
}
