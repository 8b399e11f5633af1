/*
 * Binds a shop to the Wi-Fi network the device is currently connected to. It reads the shop from
 * the intent, shows its stored wifiMac, then asks for location and Wi-Fi permissions. If they are
 * granted, it shows the current network details and enables the save button, which stores the
 * current BSSID on the shop and sends updateShop. After a successful update it posts
 * OnShopWIFIUpdate, refreshes CommonData's current shop and closes. If they are refused, it opens
 * the permission settings page.
 */
package com.zennobex.app.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.net.wifi.SupplicantState
import android.net.wifi.WifiInfo
import android.util.Log
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.OnShopWIFIUpdate
import com.zennobex.app.event.ShopInfoResData
import com.zennobex.app.extensions.getCurrentSsid
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.getWifiBassidLower
import com.zennobex.app.extensions.getWifiMacAddress
import com.zennobex.app.extensions.getWifiName
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.isWifiEnabled
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.requestPermission
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.startPermissionSettingPage
import com.zennobex.app.extensions.wifiManager
import kotlinx.android.synthetic.main.activity_shop_wifi_manager.*

class ShopWifiManagerActivity : BaseActivity() {

    private lateinit var shopBean: ShopInfoResData

    override fun contentId(): Int = R.layout.activity_shop_wifi_manager

    override fun initViews() {
        initTitle("WIFI设置")
        // The cast throws if the extra or the intent is missing.
        shopBean = intent?.getSerializableExtra("INTENT_SHOP_BEAN") as ShopInfoResData

        tvShopWifiBassid.text = shopBean.wifiMac
        // This connection snapshot is taken before permissions are granted, and initWifiInfos
        // later checks its supplicantState.
        val wifiInfo = wifiManager().connectionInfo
        // Android requires location permission before it will report the real SSID and BSSID.
        requestPermission(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE)){
            // The save listener is attached only after permission is granted.
            if (it) {
                initWifiInfos(wifiInfo)
                btnShopWifiSave.setOnClickListener {
                    getWifiBassidLower(this).let{ wifiBssid ->
                        if (wifiBssid.isNotEmpty()) {
                            shopBean.wifiMac = wifiBssid
                            mApiService.updateShop(body = shopBean.getRequestJson()).sendNetRequest(this, {
                                // The event and the cached shop change only after the server
                                // accepts the update.
                                postEvent(OnShopWIFIUpdate(shopBean))
                                CommonData.updateCurrentShopBean(shopBean)
                                finish()
                            })
                        }
                    }

                }
            } else {
                startPermissionSettingPage()
            }
        }


    }

    @SuppressLint("SetTextI18n")
    fun initWifiInfos(wifiInfo: WifiInfo) {
        // Returns early with a toast when Wi-Fi is turned off.
        if(!isWifiEnabled(this)){
            showToast("请先连接wifi")
            return
        }
        // COMPLETED means association and authentication have finished; any other state shows a
        // retry toast.
        if (isWifiEnabled(this) && wifiInfo.supplicantState == SupplicantState.COMPLETED) {
            tvCurrentWifiBassid.text = getWifiBassidLower(this)
            tvCurrentWifiName.text = "WIFI(${getWifiName(this)})"
            // Builds a multi-line text of name, BSSID, MAC and SSID for display.
            val wifiInfos = "WIFI:${getWifiName(this)}\n" +
                    " bssid:${getWifiBassidLower(this)} \n" +
                    " mac:${getWifiMacAddress()} \n" +
                    " ssid:${wifiManager().connectionInfo.ssid}\n" +
                    "${getCurrentSsid()}"
            tvShopWifiInfos.text = wifiInfos
            Log.e("wifi Info", wifiManager().connectionInfo.toString())
        } else {
            showToast("wifi 获取失败，请重试")
        }
    }


}
