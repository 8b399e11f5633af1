/*
 * Menu screen for stock and orders: tapping one row opens StockListActivity and the other opens
 * OrderListActivity, while the order row's visibility is set by passing CommonData's
 * order-permission result to gone.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import android.widget.LinearLayout
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.extensions.gone

class StockManagerActivity : BaseActivity() {
    override fun contentId(): Int {
        return R.layout.activity_stock
    }

    override fun initViews() {
        initTitle("库存订货")
        findViewById<LinearLayout>(R.id.llStockManage).setOnClickListener{
            startActivity(Intent(this, StockListActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.llOrderManage).setOnClickListener{
            startActivity(Intent(this, OrderListActivity::class.java))
        }
        findViewById<LinearLayout>(R.id.llOrderManage).gone(CommonData.isHasOrderPermission())
    }

}
