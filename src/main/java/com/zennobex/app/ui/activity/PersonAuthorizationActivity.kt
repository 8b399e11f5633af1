/*
 * Lists employees and lets the user grant or revoke each one's authorization with a switch on each
 * row. initViews binds the adapter, routes switch changes to changeAuth and loads the list.
 * changeAuth calls assign or revoke for the row's userId and reloads the list when the request
 * ends in its second callback.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.ui.adapter.AuthorizationAdapter
import kotlinx.android.synthetic.main.activity_person_authorization.*

/**
 * 授权管理
 */
class PersonAuthorizationActivity : BaseActivity() {

    // Created on first access, which is the bindToRecyclerView call in initViews.
    private val mAdapter: AuthorizationAdapter by lazy { AuthorizationAdapter() }

    override fun contentId(): Int = R.layout.activity_person_authorization

    override fun initViews() {
        initTitle("授权管理")
        rvAuthorizationList.initLinearLayouManger()
        rvAuthorizationList.addDecoration()
        mAdapter.bindToRecyclerView(rvAuthorizationList)
        // position indexes mAdapter.data, so it must still match the list from the most recent
        // getDatas.
        mAdapter.setOnCheckedChangeListener { position, isCheck ->
            changeAuth(position, isCheck)
        }
        getDatas()
    }

    fun getDatas() {
        mApiService.getEmployeeList().sendNetRequest(this) {
            // Replaces the whole list; this serves both the first load and the reload after a
            // change that did not go through.
            mAdapter.setNewData(it.data)
        }
    }

    fun changeAuth(position: Int, isCheck: Boolean) {
        var bean = mAdapter.data[position]
        if (isCheck) {
            mApiService.user_assign(bean.userId).sendNetRequest(this,
                {
                    showToast("授权成功")
                }, {
                    showToast(it)
                    // Reloading redraws the rows from the server's list, which undoes the switch
                    // the user just flipped.
                    getDatas()
                })
        } else {
            mApiService.user_assign_revoke(bean.userId).sendNetRequest(this,
                {
                    showToast("取消授权成功")
                }, {
                    showToast(it)
                    getDatas()
                })
        }
    }
}
