/*
 * Collects phone and password, sends them to userLogin through sendNetRequest, and on a SUCCESS
 * code saves the user data to CommonData and moves to SelectRoleActivity. The activity registers
 * on the event bus, so an OnLoginSuccessEvent posted elsewhere finishes it. It also opens password
 * recovery, a base-URL screen and two web pages.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import android.widget.Button
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.OnLoginSuccessEvent
import com.zennobex.app.event.ResCode
import com.zennobex.app.extensions.click
import com.zennobex.app.extensions.gone
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.value
import kotlinx.android.synthetic.main.activity_login.*
import com.zennobex.app.extensions.eventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseActivity() {

    override fun initViews() {
        // closed by ResetPwdActivity's OnLoginSuccessEvent
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        // With either field empty nothing happens and no message is shown. Example: "10012345" (8
        // digits, starts with "100") gets the toast, while "100123456" (9 digits) reaches goLogin
        // if a password is entered.
        findViewById<Button>(R.id.btnLogin).click {
            // 8-digit accounts starting with "100" are refused
            if (etLoginPhone.value.length == 8 && etLoginPhone.value.startsWith("100")) {
                showToast("该账号无权登录")
            } else if (etLoginPhone.value.isNotEmpty() && etLoginPwd.value.isNotEmpty()) {
                goLogin()
            }
        }
        llForget.click {
            startActivity(Intent(this@LoginActivity, FindPwdActivity::class.java))
        }
        // Every time the scroll view's layout changes, it is scrolled to its bottom so the lower
        // content stays in view.
        swLogin.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            swLogin.scrollTo(0, swLogin.height)
        }
        btnChangeUrl.gone(false)
        btnChangeUrl.click {
            startActivity(Intent(this@LoginActivity, ChangeBaseUrlActivity::class.java))
        }
        tvServiceRule.setOnClickListener {
            this.startActivity(Intent(this, WebViewActivity::class.java).apply {
                this.putExtra("INTENT_EXTRA_URL", "http://service.example/starter-tomcat-1.0/article/4")
            })
        }
        tvPrivacyRule.setOnClickListener {
            this.startActivity(Intent(this, WebViewActivity::class.java).apply {
                this.putExtra("INTENT_EXTRA_URL", "http://service.example/starter-tomcat-1.0/article/4")
            })
        }
    }

    private fun goLogin() {
        // The callback receives a response carrying code, msg and data; its code is compared with
        // the enum constant's name string "SUCCESS".
        sendNetRequest(mApiService.userLogin(etLoginPhone.value, etLoginPwd.value), this) {
            if (it.code == ResCode.SUCCESS.name) {
                // Only on success is the returned data stored before leaving; any other code shows
                // the server's msg and keeps the user on this screen.
                CommonData.updateUserInfos(it.data)
                it.data.rolesInfoList
                startActivity(Intent(this@LoginActivity, SelectRoleActivity::class.java))
                finish()
            } else {
                showToast(it.msg)
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish() is called there whatever
     * thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnLoginSuccessEvent) {
        finish()
    }

    override fun contentId() = R.layout.activity_login
}
