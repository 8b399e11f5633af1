/*
 * Checks that a new password was entered twice with the same value, then opens MainActivity, posts
 * OnLoginSuccessEvent and closes itself.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.OnLoginSuccessEvent
import com.zennobex.app.extensions.click
import com.zennobex.app.extensions.getValue
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.showToast
import kotlinx.android.synthetic.main.activity_reset_pwd.*

class ResetPwdActivity : BaseActivity() {

    override fun contentId(): Int {
        return R.layout.activity_reset_pwd
    }

    override fun initViews() {
        ivBack.click {
            finish()
        }

        btnVerify.click {
            // An empty or null value in either field stops here with a toast, before the equality
            // check.
            if (etResetFirst.getValue().isNullOrEmpty() || etResetSecond.getValue().isNullOrEmpty()) {
                showToast("请输入新密码")
                return@click
            }
            if (etResetFirst.getValue() != etResetSecond.getValue()) {
                showToast("两次输入不一致！")
                return@click
            }

            sendRequest()
        }
        // Tapping a field registers the global layout listener, which makes onGlobalLayout run on
        // later layout passes.
        etResetFirst.click { addGlobalListener() }
        etResetSecond.click { addGlobalListener() }
        etResetSecond.click { addGlobalListener() }
    }

    override fun onGlobalLayout() {
        super.onGlobalLayout()
        // Scrolls by the view's own height to move the content down toward its lower fields.
        svResetPwd.scrollTo(0, svResetPwd.height)
    }

    private fun sendRequest() {

        // MainActivity is started before finish so the user lands there. The event is posted for
        // listeners of a successful login.
        startActivity(Intent(this, MainActivity::class.java))
        postEvent(OnLoginSuccessEvent())
        finish()
    }

}
