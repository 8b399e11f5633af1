/*
 * Application subclass that saves itself in a static slot as soon as it is created, then starts
 * the crash reporter, the map SDK in BD09LL coordinates, the analytics helper, the Xiaomi and
 * Huawei push registrars and the logger, in the order written.
 */
package com.zennobex.app.application

import android.app.Application
import androidx.multidex.MultiDexApplication
import com.zennobex.app.utils.UMengUtils
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.tencent.bugly.crashreport.CrashReport
import kotlin.properties.Delegates
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.xiaomi.MiPushRegistar

open class BaseApplication : MultiDexApplication() {

    companion object {

        /**
         * Delegates.notNull throws IllegalStateException if this is read before onCreate assigns
         * it, so getApplication must not be called any earlier.
         */
        private var mContext: Application by Delegates.notNull()

        @JvmStatic fun getApplication() = mContext
    }

    private val MI_APP_ID  = "YOUR_MI_APP_ID"
    private val MI_APP_KEY = "YOUR_MI_APP_KEY"


    override fun onCreate() {
        super.onCreate()
        // Set before any SDK call below runs, so code reached from those calls can already use
        // getApplication.
        mContext = this
        //Bugly初始化
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        //百度地图初始化
        SDKInitializer.initialize(this)
        // The coordinate type is set only after initialize has run.
        SDKInitializer.setCoordType(CoordType.BD09LL)
        //友盟
        UMengUtils.initUmeng()
        //小米初始化
        MiPushRegistar.register(this, MI_APP_ID, MI_APP_KEY)
        //Logger
        Logger.addLogAdapter(AndroidLogAdapter())
        //华为rom初始化
        HuaWeiRegister.register(this)
    }
}
