/*
 * Wraps the Baidu location and map SDKs with a one-shot location request, camera helpers that set
 * zoom and center, and a distance between two coordinates in meters. getLocation builds a new
 * LocationClient on each call with high-accuracy GPS options and BD09ll coordinates. Its listener
 * stops that client before handing a fix to the caller. getDistance applies the haversine formula
 * on a sphere of EARTH_RADIUS kilometers and scales the result to meters.
 */
package com.zennobex.app.utils

import com.zennobex.app.extensions.mAppContext
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.model.LatLng

object BaiduMapUtils {

    fun getLocation(mScanSpan: Int = 0, body: (BDLocation) -> Unit) {
        // 定位初始化
        val mLocClient = LocationClient(mAppContext)
        mLocClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // Null fixes are skipped, and the client is stopped on the first real one before
                // the callback runs, so the periodic requests set by a nonzero scan span end after
                // the first usable fix.
                if (location == null) return
                mLocClient.stop()
                body(location)
            }
        })
        val option = LocationClientOption()
        option.locationMode = LocationClientOption.LocationMode.Hight_Accuracy//设置定位模式：高精度
        option.isOpenGps = true
        option.priority = 3
        option.setCoorType("BD09ll")       //设置返回的定位结果坐标系
        option.scanSpan = mScanSpan//设置发起定位请求的间隔
        option.setIsNeedAddress(true)       //设置是否需要地址信息
        option.setLocationNotify(true)      //设置是否当gps有效时输出GPS结果
        option.setIgnoreKillProcess(false)  //设置是否在stop的时候杀死定位SDK的进程
        option.SetIgnoreCacheException(false)    //设置是否收集CRASH信息
        option.setWifiCacheTimeOut(5 * 60 * 1000) //5分钟
        option.setEnableSimulateGps(false)  //设置是否使用仿真GPS结果
        mLocClient.locOption = option
        mLocClient.start()
    }

    /**
     * 设置缩放级别
     */
    fun setMapZoom(mBaiduMap: BaiduMap, zoom: Float) {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().zoom(zoom).build()))
    }

    /**
     * 把一个坐标点设置到地图可见中心
     */
    fun setVisibleCenter(mBaiduMap: BaiduMap, point: LatLng, zoom: Float) {
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().target(point).zoom(zoom).build()))
    }

    /**
     * 计算两点之间的米
     */
    fun getDistance(lng1: Double, lat1: Double, lng2: Double, lat2: Double): Double {
        val radLat1 = rad(lat1)
        val radLat2 = rad(lat2)
        val a = radLat1 - radLat2
        val b = rad(lng1) - rad(lng2)
        // Haversine formula, where a is the latitude difference and b the longitude difference in
        // radians. For two equator points one degree apart, b is 0.017453, the central angle comes
        // out the same, and 0.017453 × 6378.137 km × 1000 gives about 111319 meters.
        var s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2.0) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2.0)))
        s *= EARTH_RADIUS
        s *= 1000.0
        return s
    }

    /**
     * Unpacks both points into the longitude-first argument order of the overload above.
     */
    fun getDistance(latLng1: LatLng, latLng2: LatLng): Double {
        return getDistance(latLng1.longitude, latLng1.latitude, latLng2.longitude, latLng2.latitude)
    }

    private fun rad(d: Double): Double {
        return d * Math.PI / 180.0
    }

    private const val EARTH_RADIUS = 6378.137
}
