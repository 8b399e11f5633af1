/*
 * Shows a map and, on every resume, asks BaiduMapUtils for a location, centres the map on it at
 * zoom 18 and logs its distance to the stored shop. The map view's resume, pause and destroy calls
 * are forwarded from the matching activity callbacks, and mBaiduMap is usable only after onCreate
 * sets it.
 */
package com.zennobex.app.ui.activity

import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity

import com.zennobex.app.R
import com.zennobex.app.common.CommonData
import com.zennobex.app.utils.BaiduMapUtils
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.model.LatLng
import kotlinx.android.synthetic.main.activity_map_location_test.*

class MapLocationTestActivity : AppCompatActivity() {

    private lateinit var mBaiduMap: BaiduMap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_location_test)
        mBaiduMap = mMapView.map
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
        BaiduMapUtils.getLocation(1000) { location ->
            //改变中心点坐标
            BaiduMapUtils.setVisibleCenter(mBaiduMap, LatLng(location.latitude, location.longitude), 18f)
            // If no shop bean is stored, both shop coordinates fall back to 0.0, so the distance
            // is measured to latitude 0, longitude 0; getDistance takes longitude before latitude.
            Log.e("location distance",
                BaiduMapUtils.getDistance(location.longitude, location.latitude,
                    CommonData.getShopBean()?.longitude ?: 0.0, CommonData.getShopBean()?.latitude ?: 0.0)
                    .toString())
        }
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

}
