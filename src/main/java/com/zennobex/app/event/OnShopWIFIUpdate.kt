package com.zennobex.app.event

/****
 * 当前店铺所在地点wifi 状态变化
 */
class OnShopWIFIUpdate(val bean:ShopInfoResData) {

}
