/*
 * Shows one message passed in the launching intent, tells the server it has been read, and offers
 * decision buttons for support, leave and relief messages still awaiting an answer. initViews
 * fills the text fields and wires the buttons. handle picks the API call from the message type and
 * closes the screen once that request succeeds.
 */
package com.zennobex.app.ui.activity

import android.view.View
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.MessageInfoBean
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import kotlinx.android.synthetic.main.activity_message_detail.*

/**
 * 消息详情: shows the MessageInfoBean passed as KEY_MESSAGE_BEAN and marks it read; a support, leave or relief
 * message whose decision is open (opt 1, result 0) offers it.
 */
class MessageDetailActivity : BaseActivity() {

    private lateinit var mMessage: MessageInfoBean

    override fun contentId(): Int = R.layout.activity_message_detail

    override fun initViews() {
        initTitle("消息详情")
        // The launching intent must carry a MessageInfoBean under this key, or the cast throws.
        mMessage = intent.getSerializableExtra("KEY_MESSAGE_BEAN") as MessageInfoBean
        tvMsgDetailTitle.text = mMessage.alert
        tvMsgDetailContent.text = mMessage.content
        tvMsgDetailTime.text = mMessage.createDate
        // The read mark is sent with an empty success callback: the screen neither waits for it
        // nor reacts to its answer.
        mApiService.readMsg(mMessage.id).sendNetRequest(this, {})
        val types = listOf(CommonData.TYPE_MSG_SUPPORT, CommonData.TYPE_MSG_LEAVE, CommonData.TYPE_MSG_RELIEF)
        // For example, a leave message with opt 1 and result 0 shows both buttons, while the same
        // message with result 2 shows none.
        if (mMessage.type in types && mMessage.opt == 1 && mMessage.result == 0) {
            llMsgDetailBtn.visibility = View.VISIBLE
            // A support message keeps only one button, relabelled 申请. It still calls handle(2),
            // but that value is not sent for this type.
            if (mMessage.type == CommonData.TYPE_MSG_SUPPORT) {
                btnMsgDetailAgree.text = "申请"
                btnMsgDetailRefuse.visibility = View.GONE
            }
            btnMsgDetailAgree.setOnClickListener { handle(2) }
            btnMsgDetailRefuse.setOnClickListener { handle(3) }
        }
    }

    /** result: 2 agree, 3 refuse (a support request is only applied to). */
    private fun handle(result: Int) {
        // The when is an expression, so whichever call is chosen gets the same sendNetRequest with
        // finish on success. Every type other than support and leave goes to handleRelief.
        when (mMessage.type) {
            CommonData.TYPE_MSG_SUPPORT -> mApiService.applyLaunch(mMessage.optId, mMessage.timestamp)
            CommonData.TYPE_MSG_LEAVE -> mApiService.askForLeaveHandle(mMessage.optId, result, mMessage.timestamp)
            else -> mApiService.handleRelief(mMessage.optId, result, mMessage.timestamp)
        }.sendNetRequest(this, { finish() })
    }
}
