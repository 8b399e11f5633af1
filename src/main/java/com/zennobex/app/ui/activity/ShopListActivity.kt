/*
 * Shows the shops of the current role, read from CommonData without a network request. Tapping a
 * shop makes it the current shop, then fetches permissions, stores them, opens MainActivity and
 * closes this list. While registered, it also swaps in a shop bean received through
 * OnShopInfoUpdate.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.OnShopInfoUpdate
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.eventBus
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.ui.adapter.ShopAdapter
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.activity_select_store.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShopListActivity : BaseActivity() {
    override fun contentId(): Int = R.layout.activity_select_store
    private var mAdapter: ShopAdapter by Delegates.notNull()

    override fun initViews() {
        initTitle("选择门店")
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        rvSelectStore.initLinearLayouManger()
        rvSelectStore.addDecoration()
        mAdapter = ShopAdapter().apply {
            bindToRecyclerView(rvSelectStore)
            setOnItemClickListener { adapter, view, position ->
                CommonData.updateCurrentShopBean(mAdapter.data[position])
                // This is called only after the current shop is set, and the permission request
                // itself passes no shop id.
                getPermission()
            }
        }
        // If CommonData has no current role, the list stays empty.
        setListData()
    }

    private fun setListData() {
        CommonData.getRoleBean()?.also {
            mAdapter.setNewData(it.shopList)
        }
    }

    private fun getPermission() {
        sendNetRequest(mApiService.getShopPermission(),this,{
            CommonData.updateCurrentPromission(it.data)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: OnShopInfoUpdate) {
        // Replace the updated shop in the list, matched by id
        var index = -1
        // The scan has no break, so the last matching row wins: ids 3, 5, 5 updated with id 5 give
        // index 2.
        mAdapter.data.forEachIndexed { i, shopInfoResData ->
            if (shopInfoResData.id == data.bean.id) {
                index = i
            }
        }
        mAdapter.data.set(index, data.bean)
        // Only that row is rebound, not the whole list.
        mAdapter.notifyItemChanged(index)
    }
}
