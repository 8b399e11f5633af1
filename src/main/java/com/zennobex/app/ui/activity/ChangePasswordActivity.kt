/*
 * Checks the three password fields, then sends a change-password request. On success, it puts the
 * returned token into the cached user info, shows a toast and closes the screen.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.value
import kotlinx.android.synthetic.main.activity_change_password.*
import kotlinx.android.synthetic.main.include_title_bar.*

class ChangePasswordActivity: BaseActivity() {
    override fun contentId(): Int {
        return R.layout.activity_change_password
    }

    override fun initViews() {
        initTitle("修改密码")
        bar_tv_right.text = "保存"
        bar_tv_right.setOnClickListener { changePwd() }
    }

    fun changePwd() {
        // If any field is empty, the method stops before any request is sent.
        if(etChangeOld.value.isEmpty() || etChangeNew.value.isEmpty() || etChangeNewAgain.value.isEmpty()) {
            showToast("请输入正确输入密码")
            return
        }
        // The two new-password entries are compared as exact strings.
        if(etChangeNew.value != etChangeNewAgain.value) {
            showToast("两次密码不一致！")
            return
        }
        mApiService.changePwd(oldPassword = etChangeOld.value, newPassword = etChangeNew.value)
            .sendNetRequest(this, {
                // If userInfo is null, the apply block is skipped, so there is no toast and the
                // screen stays open.
                CommonData.userInfo?.apply {
                    // The token from the response replaces the stored one, and the updated object
                    // is passed to updateUserInfos.
                    token = it.data.token
                    CommonData.updateUserInfos(this)
                    showToast("修改成功")
                    this@ChangePasswordActivity.finish()
                }
            })
    }


}
