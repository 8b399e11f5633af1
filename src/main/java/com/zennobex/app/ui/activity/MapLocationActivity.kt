/*
 * Lets the user pan a Baidu map so that its center marks a shop's position, then sends that center
 * to updateShopLocation. The shop arrives as a serializable extra, and the map starts on its
 * stored coordinates when both are positive. When sendNetRequest runs its callback, the new
 * position goes to CommonData and is posted as OnShopLocationUpdate, and the screen closes. The
 * activity forwards onResume, onPause and onDestroy to the MapView.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.OnShopLocationUpdate
import com.zennobex.app.event.ShopInfoResData
import com.zennobex.app.extensions.click
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.utils.BaiduMapUtils
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.model.LatLng
import kotlinx.android.synthetic.main.activity_map_location.*
import kotlinx.android.synthetic.main.include_title_bar.*

class MapLocationActivity : BaseActivity() {
    private lateinit var mBaiduMap: BaiduMap
    lateinit var shopBean: ShopInfoResData
    override fun initViews() {
        initTitle("更新位置")
        bar_tv_right.text = "保存"
        bar_tv_right.click {
            updateLocation()
        }

        mBaiduMap = mMapView.map
        // Callers must supply "INTENT_SHOP_BEAN"; the cast to a non-null type throws if the extra
        // is absent or of another type.
        shopBean = intent?.getSerializableExtra("INTENT_SHOP_BEAN") as ShopInfoResData
        // Zero or negative values count as unset. For example, latitude 0.0 takes the else branch,
        // which only sets zoom 19 and keeps the map's default center.
        if (shopBean.latitude > 0 && shopBean.longitude > 0) {
            BaiduMapUtils.setVisibleCenter(mBaiduMap, LatLng(shopBean.latitude, shopBean.longitude), 18f)
        } else {
            BaiduMapUtils.setMapZoom(mBaiduMap, 19f)
        }
        mBaiduMap.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeFinish(mapStatus: MapStatus) {
                var target = mBaiduMap.mapStatus.target
            }

            override fun onMapStatusChange(mapStatus: MapStatus?) {

            }

            override fun onMapStatusChangeStart(mapStatus: MapStatus?) {  }

            override fun onMapStatusChangeStart(mapStatus: MapStatus?, reason: Int) {}
        })
    }

    private fun updateLocation() {
        // The center is read at the moment of the press, so whatever the map shows then is what
        // gets saved.
        var targetStatus = mBaiduMap.mapStatus.target
        sendNetRequest(mApiService.updateShopLocation(shopBean.id,targetStatus.latitude ,targetStatus.longitude),this){
            CommonData.updateShopLocation(targetStatus)
            postEvent(OnShopLocationUpdate(targetStatus))
            showToast("更新成功")
            finish()
        }

    }

    // The map view's lifecycle calls follow the activity's own, and each one comes after the
    // matching super call.
    override fun onDestroy() {
        super.onDestroy()
        mMapView.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
    }

    override fun contentId(): Int = R.layout.activity_map_location
}
