/*
 * Shows a shop's opening and closing times, lets the user pick new ones, and saves them through
 * the shop update API. The shop bean comes from the intent. If it is absent, only the no-data view
 * is shown and no listeners are attached. Otherwise each time row opens an hour/minute picker that
 * writes into its text view, and save copies both texts back into the bean before sending it.
 */
package com.zennobex.app.ui.activity

import android.view.View
import android.widget.TextView
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.ShopInfoResData
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.hourMinSelectPop
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import kotlinx.android.synthetic.main.activity_shop_open_time.*

class ShopOpenTimeActivity : BaseActivity() {
    override fun initViews() {
        initTitle("营业时间")
        findViewById<TextView>(R.id.bar_tv_right).text = "保存"
        // The nullable cast turns a missing extra into null instead of a crash.
        val data = intent.getSerializableExtra("INTENT_SHOP_RES_BEAN") as ShopInfoResData?
        if(data == null) {
            llNoData.visibility = View.VISIBLE
        }
        // Inside run the bean is the receiver, so the picker calls need this@ShopOpenTimeActivity
        // to reach the activity.
        data?.run {
            findViewById<TextView>(R.id.bar_tv_right).setOnClickListener {
                updateOpenTime(this)
            }
            initViewByData(this)
            llStartTime.setOnClickListener {
                this@ShopOpenTimeActivity.hourMinSelectPop { hour, min ->
                    tvStartTime.text = "$hour:$min"
                }.show()
            }
            llEndTime.setOnClickListener {
                this@ShopOpenTimeActivity.hourMinSelectPop { hour, min ->
                    tvEndTime.text = "$hour:$min"
                }.show()
            }
        }
    }

    private fun initViewByData(bean: ShopInfoResData) {
        // A null time is shown as "00:00", and that placeholder is saved back unchanged if the
        // user does not pick a time.
        tvStartTime.text = bean.open ?: "00:00"
        tvEndTime.text = bean.close ?: "00:00"
    }

    fun updateOpenTime(bean: ShopInfoResData) {
        // This mutates the intent's bean in place before the request, so it holds the new times
        // even if the request fails.
        bean.open = tvStartTime.text.toString()
        bean.close = tvEndTime.text.toString()
        mApiService.updateShop(body = getRequestJson(bean)).sendNetRequest(this, {
            showToast("更新成功")
            // The screen closes only from the success callback, so a failed update leaves it open.
            finish()
        })
    }

    override fun contentId(): Int = R.layout.activity_shop_open_time
}
