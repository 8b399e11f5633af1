package com.zennobex.app.event

import com.baidu.mapapi.model.LatLng

/****
 * 发生定位变化
 */
class OnShopLocationUpdate(val location: LatLng) {

}
