/*
 * Sets up Umeng push for the app. initUmeng configures the SDK, registers this device and installs
 * the message and click handlers. initAlias and removeAlias bind or unbind the logged-in user's id
 * on this device. The registration callback stores the device token, which deviceToken exposes.
 * Received notifications are turned into an OnReceivePushMsgEvent passed to postEvent. initUmeng
 * must run before either alias method, because both use the lateinit pushAgent it assigns.
 */
package com.zennobex.app.utils

import android.content.Context
import android.util.Log
import com.zennobex.app.application.BaseApplication
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.OnReceivePushMsgEvent
import com.zennobex.app.extensions.postEvent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage

object UMengUtils {

    /**
     * Assigned only in initUmeng; reading it earlier, as initAlias or removeAlias would, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pushAgent: PushAgent

    private const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
    private const val UMENG_SECRET = "YOUR_UMENG_MESSAGE_SECRET"
    private const val PACKAGE_NAME = "com.zennobex.app"
    private const val ALIAS_TYPE = "ALIAS_TYPE"

    /** The logged-in user's id, so that a push to one user reaches only that user's devices. */
    private val alias get() = CommonData.userInfo?.userId.toString()

    /**
     * Written only from the register success callback; deviceToken exposes it read-only.
     */
    private var DEVICE_TOKEN: String = ""

    val deviceToken: String
        get() = DEVICE_TOKEN

    /** 初始化友盟 */
    fun initUmeng() {
        UMConfigure.init(
            BaseApplication.getApplication(), UMENG_APP_KEY, "Umeng", UMConfigure.DEVICE_TYPE_PHONE,
            UMENG_SECRET
        )

        pushAgent = PushAgent.getInstance(BaseApplication.getApplication())
        pushAgent.notificationPlaySound = 1
        pushAgent.notificationPlayLights = 1
        pushAgent.notificationPlayVibrate = 1

        //注册推送服务
        pushAgent.register(object : IUmengRegisterCallback {
            // Stores the token for deviceToken; a failed registration leaves the previous value
            // unchanged.
            override fun onSuccess(deviceToken: String) {
                //注册成功会返回device token
                DEVICE_TOKEN = deviceToken
                Log.i("UMengUtils", "DEVICE_TOKEN: $DEVICE_TOKEN")
            }

            override fun onFailure(errorCode: String, errorMessage: String) {
                Log.i("UMengUtils", "register failed: $errorCode $errorMessage")
            }
        })

        //消息处理类
        pushAgent.messageHandler = MsgHandler

        //通知处理类
        pushAgent.notificationClickHandler = notificationClickHandler

        pushAgent.resourcePackageName = PACKAGE_NAME

        UMConfigure.setLogEnabled(true)
    }

    /** 初始化别名，已登录时设置别名 */
    fun initAlias() {
        // The alias is built from the current user's id, so it is only set while logged in.
        if (CommonData.isLogin()) {
            // The alias is registered with UMENG_APP_KEY as its type; the result callback ignores
            // both arguments, so the outcome is not reported.
            pushAgent.setAlias(alias, UMENG_APP_KEY) { _, _ ->
            }
        }
    }

    /** 删除别名 */
    fun removeAlias() {
        // Unlike initAlias, this does not check the login state; it deletes the alias built from
        // whichever user is current at call time.
        pushAgent.deleteAlias(alias, UMENG_APP_KEY) { _, _ ->
        }
    }

    /** 友盟推送消息监听 */
    private val MsgHandler = object : UmengMessageHandler() {
        /**
         * 接收通知回调
         */
        override fun dealWithNotificationMessage(context: Context, msg: UMessage) {
            // The base handler runs first, then an event with no payload is posted, so listeners
            // learn only that a push arrived, not its contents.
            super.dealWithNotificationMessage(context, msg)
            // 处理接收到的消息
            Log.e("UMengUtils#dealWith", "收到推送！！！" + msg.toString())
            postEvent(OnReceivePushMsgEvent())
        }
    }

    /** 自定义行为的回调处理 */
    private val notificationClickHandler = object : UmengNotificationClickHandler() {
        /**
         * 启动app
         *
         * @param msg     消息
         */
        override fun launchApp(context: Context, msg: UMessage?) {
            // Each click override here calls its base handler before logging, keeping the SDK's
            // handling for that action.
            super.launchApp(context, msg)
            Log.e("UMengUtils#launchApp", "launchApp $msg")
        }

        /**
         * 打开网址
         *
         * @param msg     消息
         */
        override fun openUrl(context: Context, msg: UMessage) {
            super.openUrl(context, msg)
            Log.e("UMengUtils#openUrl", "openUrl " + msg.toString())
        }

        /**
         * 打开activity
         *
         * @param msg     消息
         */
        override fun openActivity(context: Context, msg: UMessage) {
            super.openActivity(context, msg)
            Log.e("UMengUtils#openActivity", "openActivity " + msg.toString())
        }

        /**
         * 自定义行为
         *
         * @param msg     消息
         */
        override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
            // Unlike the other overrides, this calls no base handler; the custom action is only
            // logged.
            Log.e("UMengUtils#openActivity", "dealWithCustomAction $msg")
        }
    }
}
