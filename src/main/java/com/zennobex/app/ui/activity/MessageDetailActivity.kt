package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.MessageInfoBean
import kotlinx.android.synthetic.main.activity_message_detail.*

/**
 * 消息详情: shows the MessageInfoBean passed as KEY_MESSAGE_BEAN.
 */
class MessageDetailActivity : BaseActivity() {

    private lateinit var mMessage: MessageInfoBean

    override fun contentId(): Int = R.layout.activity_message_detail

    override fun initViews() {
        initTitle("消息详情")
        mMessage = intent.getSerializableExtra("KEY_MESSAGE_BEAN") as MessageInfoBean
        tvMsgDetailTitle.text = mMessage.alert
        tvMsgDetailContent.text = mMessage.content
        tvMsgDetailTime.text = mMessage.createDate
    }
}
