/*
 * Shows the phone number from the intent and runs a resend countdown on the send-code button. Each
 * tap posts a Handler message; each handled message lowers handlerCount and calls initTimer, which
 * shows the seconds left and schedules the next message, or restores the button at zero. The next
 * button opens ResetPwdActivity, and this screen closes when an OnLoginSuccessEvent arrives.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Message
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.OnLoginSuccessEvent
import kotlinx.android.synthetic.main.activity_verify.*
import com.zennobex.app.extensions.eventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VerifyActivity : BaseActivity() {
    private var phone = ""
    /**
     * Starts at 60, so the first handled message drops it to 59 and the label shows "59s".
     */
    private var handlerCount = 60
    override fun contentId() = R.layout.activity_verify
    override fun initViews() {
        // closed by ResetPwdActivity's OnLoginSuccessEvent
        if (!eventBus.isRegistered(this)) eventBus.register(this)
        phone = intent.getStringExtra("VERIFY_PHONE_NUMBER")
        ivBack.setOnClickListener {
            finish()
        }
        tvVerifySendCode.setOnClickListener {
            sendFindPwdCode()
        }
        btnVerify.setOnClickListener {
            nextBtn()
        }
        tvVerifyPhone.text = phone
        etVerifyCode.setOnClickListener {
            addGlobalListener()
        }

    }

    // Counts down once per second; outside 1..59 the send button is restored.
    private fun initTimer() {
        if (handlerCount in 1..59) {
            tvVerifySendCode.text = "${handlerCount}s"
            mHandler.sendEmptyMessageDelayed(1000, 1000)
            tvVerifySendCode.isEnabled = false
            tvVerifySendCode.isClickable = false
        } else {
            // At zero the countdown ends, and the count resets to 60 so the next tap again starts
            // from 59.
            mHandler.removeMessages(1000)
            if (handlerCount == 0 || handlerCount == 60) {
                tvVerifySendCode.text = "发送验证码"
                tvVerifySendCode.isEnabled = true
                tvVerifySendCode.isClickable = true
                handlerCount = 60
            }
        }
    }

    override fun onGlobalLayout() {
        super.onGlobalLayout()
        // Scrolls down by the scroll view's own height, moving the content toward its bottom.
        svVerify.scrollTo(0,svVerify.height)
    }

    private fun sendFindPwdCode() {
        mHandler.sendEmptyMessage(1000)
    }

    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            handlerCount--
            initTimer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending tick so the handler does not touch the views after destruction.
        mHandler.removeMessages(1000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event:OnLoginSuccessEvent){
        finish()
    }

    private fun nextBtn() {
        startActivity(Intent(this, ResetPwdActivity::class.java))
    }
}
