/*
 * Edits five shop cost figures: store rent, warehouse rent, commission rent, venue cost and taxes.
 * The figures come from a shop bean passed in the intent. Each field is shown with two decimals
 * and configured with setPoint at precision 2. Save copies the parsed values into the bean and
 * sends it to the shop update API. On success it posts OnShopInfoUpdate, refreshes the current
 * shop in CommonData, and then finishes.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.OnShopInfoUpdate
import com.zennobex.app.event.ShopInfoResData
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.extensions.getDoubleValue
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.setPoint
import kotlinx.android.synthetic.main.activity_shop_rent.*

class ShopRentActivity : BaseActivity() {
    // Assigned at the start of initViews, before any listener can read it.
    private lateinit var shopResBean: ShopInfoResData

    override fun initViews() {
        initTitle("房租设置")
        // This is a non-null cast, so starting the screen without this extra throws.
        shopResBean = intent.getSerializableExtra("INTENT_SHOP_BEAN") as ShopInfoResData
        // The precision 2 here matches the two-decimal formatting used when the fields are filled
        // below.
        setPoint(
          2, etStoreRent, etStoreDepotRent, etStoreCommissionRent, etStoreVenueCost, etStoreTaxes
        )
        etStoreRent.setText(shopResBean.shopRent.format2DecimalStr())         // 门店租金
        etStoreDepotRent.setText(shopResBean.warehouseRent.format2DecimalStr())//	仓库租金
        etStoreCommissionRent.setText(shopResBean.commissionRent.format2DecimalStr())//	提成租金
        etStoreVenueCost.setText(shopResBean.venueCost.format2DecimalStr())    // 场地费
        etStoreTaxes.setText(shopResBean.taxes.format2DecimalStr())            // 税款
        // The values are read only on click, so edits reach the bean only when saving.
        btnSave.setOnClickListener {
            shopResBean.shopRent = etStoreRent.getDoubleValue()                 // 门店租金
            shopResBean.warehouseRent = etStoreDepotRent.getDoubleValue()       //	仓库租金
            shopResBean.commissionRent= etStoreCommissionRent.getDoubleValue()  //	提成租金
            shopResBean.venueCost     = etStoreVenueCost.getDoubleValue()       // 场地费
            shopResBean.taxes         = etStoreTaxes.getDoubleValue()           // 税款
            upDateRent()
        }
    }

    private fun upDateRent() {
        // The bean is already mutated before this call, so a failed request still leaves the new
        // values in memory.
        mApiService.updateShop(body = getRequestJson(shopResBean)).sendNetRequest(this, {
            // The event carries the same bean instance that was edited, not a copy.
            postEvent(OnShopInfoUpdate(shopResBean))
            // Runs only after success, so CommonData keeps the old shop if the update fails.
            CommonData.updateCurrentShopBean(shopResBean)
            finish()
        })
    }

    override fun contentId(): Int = R.layout.activity_shop_rent
}
