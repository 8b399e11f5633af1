/*
 * Shows and edits the current shop. The bean is taken from CommonData when the activity is built,
 * then replaced on every resume by the server's copy, which also fills the name, address, phone
 * and hours fields. Screens for hours, location, salary, Wi-Fi and rent receive the bean as an
 * extra, and location and Wi-Fi events write their results straight into it. Saving copies the
 * three text fields into the bean, sends it as JSON, then announces it and makes it the current
 * shop.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import android.view.View
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.OnShopInfoUpdate
import com.zennobex.app.event.OnShopLocationUpdate
import com.zennobex.app.event.OnShopWIFIUpdate
import com.zennobex.app.event.ShopInfoResData
import com.zennobex.app.extensions.eventBus
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.requestJson
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.value
import kotlinx.android.synthetic.main.activity_store_info.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopDetailActivity : BaseActivity() {
    override fun contentId(): Int = R.layout.activity_store_info
    /**
     * CommonData must already hold a shop when this activity is created, because the !! assertion
     * throws on null during construction.
     */
    private var shopResBean: ShopInfoResData = CommonData.getShopBean()!!
    override fun initViews() {
        initTitle("门店列表")
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        tvStoreOpenTime.setOnClickListener {
            startActivity(Intent(this, ShopOpenTimeActivity::class.java)
                    .putExtra("INTENT_SHOP_RES_BEAN", shopResBean))
        }
        tvStoreLocation.setOnClickListener {
            startActivity(Intent(this, MapLocationActivity::class.java)
                    .putExtra("INTENT_SHOP_BEAN", shopResBean))
        }
        llShopSalary.setOnClickListener {
            startActivity(Intent(this, ShopSalarySettingActivity::class.java)
                    .putExtra("INTENT_SHOP_RES_BEAN", shopResBean))
        }
        btnStoreSave.setOnClickListener {
            // All three fields must be non-empty, while hours, location and the other values are
            // not checked here.
            if (etStoreName.value.isNullOrEmpty() ||
                    etStoreAddress.value.isNullOrEmpty() ||
                    etStorePhone.value.isNullOrEmpty()) {
                showToast("请输入正确的信息")
            } else {
                saveShopInfo()
            }
        }
        tvStoreWifi.setOnClickListener {
            startActivity(Intent(this, ShopWifiManagerActivity::class.java)
                    .putExtra("INTENT_SHOP_BEAN", shopResBean))
        }
        llShopRent.setOnClickListener {
            startActivity(Intent(this, ShopRentActivity::class.java)
                    .putExtra("INTENT_SHOP_BEAN", shopResBean))
        }
        // Salary is shown only with admin or manager permission, and rent only with edit
        // permission.
        if (!CommonData.isAdminOrManagerPermission()) llShopSalary.visibility = View.GONE
        if (!CommonData.isHasEditPermission()) llShopRent.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        getShopInfo(shopResBean.id)
    }

    private fun saveShopInfo() {
        // The edits go into the bean itself, so both the request body and the event posted
        // afterwards carry the new values.
        shopResBean.shopName = etStoreName.value
        shopResBean.shopAddress = etStoreAddress.value
        shopResBean.shopPhone = etStorePhone.value
        sendNetRequest(mApiService.updateShop(body = shopResBean.requestJson),this,{
            // This is posted before the shared current shop is updated and the screen closes, and
            // ShopListActivity uses it to replace its matching row.
            postEvent(OnShopInfoUpdate(shopResBean))
            CommonData.updateCurrentShopBean(shopResBean)
            finish()
        })
    }
    private fun getShopInfo(shopId: Int) {
        sendNetRequest(mApiService.getShopDetail(shopId),this,{
            shopResBean = it.data
            etStoreName.setText(it.data.shopName)
            etStoreAddress.setText(it.data.shopAddress)
            etStorePhone.setText(it.data.shopPhone)
            // A missing open or close time shows as 00:00, so open 09:00 with no close gives
            // 09:00-00:00.
            tvStoreOpenTime.setText("${it.data.open ?: "00:00"}-${it.data.close ?: "00:00"}")
            // Puts the cursor at the end of the loaded name.
            etStoreName.setSelection(etStoreName.value.length)
            shopResBean = it.data
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: OnShopLocationUpdate) {
        shopResBean.latitude = data.location.latitude
        shopResBean.longitude = data.location.longitude
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: OnShopWIFIUpdate) {
        shopResBean.wifiMac = data.bean.wifiMac
    }
}
