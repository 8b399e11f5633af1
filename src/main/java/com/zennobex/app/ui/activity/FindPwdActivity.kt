/*
 * Takes a phone number for password recovery and, if isPhone accepts it, opens VerifyActivity with
 * it under "VERIFY_PHONE_NUMBER"; otherwise it shows a toast. The activity listens on the event
 * bus, so an OnLoginSuccessEvent closes it. Tapping the phone field adds a global layout listener,
 * and its callback scrolls the form down.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.OnLoginSuccessEvent
import com.zennobex.app.extensions.getValue
import com.zennobex.app.extensions.isPhone
import com.zennobex.app.extensions.showToast
import kotlinx.android.synthetic.main.activity_find_pwd.*
import com.zennobex.app.extensions.eventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FindPwdActivity : BaseActivity() {
    override fun contentId(): Int = R.layout.activity_find_pwd

    override fun initViews() {
        // closed by ResetPwdActivity's OnLoginSuccessEvent
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        ivBack.setOnClickListener {
            finish()
        }
        btnForgetNext.setOnClickListener {
            if (etForgetPhone.getValue().isPhone()) {
                startActivity(Intent(this, VerifyActivity::class.java).apply {
                    putExtra("VERIFY_PHONE_NUMBER", etForgetPhone.getValue())
                })
            } else {
                "请输入正确的手机号".showToast()
            }
        }
        etForgetPhone.setOnClickListener {
            addGlobalListener()
        }
    }

    override fun onGlobalLayout() {
        super.onGlobalLayout()
        srViewFindPwd.scrollTo(0, srViewFindPwd.height)
    }

    /**
     * MAIN delivery makes finish run on the UI thread, whichever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnLoginSuccessEvent) {
        finish()
    }
}
