/*
 * Lists the user's roles and lets one be picked before choosing a shop. Roles are fetched again on
 * every resume. A successful response is stored on CommonData.userInfo and shown, while a failed
 * request shows that cached list or an empty one. Tapping a row makes it the current role in
 * CommonData and opens ShopListActivity, and an OnCurrentShopUpdateEvent closes this screen.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.OnCurrentShopUpdateEvent
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.eventBus
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.ui.adapter.RoleAdapter
import kotlin.properties.Delegates
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SelectRoleActivity : BaseActivity() {
    override fun contentId(): Int = R.layout.activity_select_role
    /**
     * Set once in initViews, and reading it earlier throws, so only initViews and the callbacks it
     * sets up may use it.
     */
    private var mAdapter: RoleAdapter by Delegates.notNull()

    override fun initViews() {
        initTitle("选择角色")
        // The isRegistered check keeps a repeated initViews from registering this activity a
        // second time.
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        val rvIncludeCommon = findViewById<RecyclerView>(R.id.rvIncludeCommon)
        rvIncludeCommon.initLinearLayouManger()
        rvIncludeCommon.addDecoration()
        mAdapter = RoleAdapter().apply {
            bindToRecyclerView(rvIncludeCommon)
            setOnItemClickListener { adapter, view, position ->
                CommonData.updateCurrentRoleBean(mAdapter.data[position])
                startActivity(Intent(this@SelectRoleActivity, ShopListActivity::class.java))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, not only on first start, so returning from later screens
        // reloads the roles.
        getRoleLists()
    }

    private fun getRoleLists() {
        sendNetRequest(mApiService.getRolesList(),this,{
            it.data?.also { lists->
                CommonData.userInfo?.rolesInfoList = lists
            }
            mAdapter.setNewData(it.data)
        },{
            // Fall back to the roles cached on the user when the request fails
            mAdapter.setNewData(CommonData.userInfo?.rolesInfoList?: arrayListOf())
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: OnCurrentShopUpdateEvent) {
        finish()
    }
}
