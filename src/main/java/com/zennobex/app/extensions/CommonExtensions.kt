/*
 * Collects top-level Kotlin extension helpers shared across the app: runtime permission requests,
 * activity and service launching, EventBus wrappers, SPUtils-backed caching, Glide image loading,
 * Gson and Base64 conversion, date and number formatting, and Wi-Fi and OS queries. Helpers that
 * need no caller context, such as showToast, the cache helpers and the Glide loaders, use the
 * application context from getMAppContext(). The phone helpers run their work only inside the
 * granted callback of requestPermission. The Wi-Fi getters call isWifiEnabled() first and return
 * an empty string when it is false.
 */
package com.zennobex.app.extensions

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat

import com.zennobex.app.application.BaseApplication
import com.zennobex.app.common.SPUtils
import com.zennobex.app.common.glide.GlideCircleTransform
import com.zennobex.app.common.glide.GlideRoundTransform
import com.zennobex.app.ui.activity.WebViewActivity
import com.zennobex.app.ui.weight.MyToast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import java.util.Calendar

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

/**
 *所有的方法可以引用到
 *顶级函数会将函数所在的 CommonExtensions.kt 加入调用路径
 */

fun getMAppContext(): Context = BaseApplication.getApplication()

fun Activity.requestPermission(
    permission: String,
    granted: () -> Unit,
    disgranted: () -> Unit = {}
) {
    // A finishing or destroyed activity returns before RxPermissions is created, so neither
    // callback runs.
    if (isFinishing || isDestroyed) {
        return
    }
    RxPermissions(this).request(
        permission
    )
        .checkThreadAllMain()
        .subscribe(Consumer {
            // it is true only when the user granted the permission.
            if (it) {
                granted()
            } else {
                disgranted()
            }
        }, Consumer {
            (it as java.lang.Throwable).printStackTrace()
            // A failure in the stream is treated as a denial, so callers need just one fallback
            // path.
            disgranted()
        })
}

/**
 * Unlike the single-permission overload, this one checks neither the activity state nor errors.
 * With several permissions, RxPermissions emits one Boolean that is true only if all of them were
 * granted.
 */
fun Activity.requestPermission(
    permission: Array<String>,
    granted: (Boolean) -> Unit
) {
    RxPermissions(this).request(
        *permission
    ).subscribe(Consumer {
        granted(it)
    })
}

fun Activity.startWifiSettingPage() {
    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
    startActivity(intent)
}

fun Activity.callPhone(phoneNum: String) {
    // ACTION_CALL dials at once, without the dialer confirmation screen, so it needs CALL_PHONE.
    // On denial the default empty disgranted runs and nothing happens.
    requestPermission(Manifest.permission.CALL_PHONE, {
        val intent = Intent(Intent.ACTION_CALL).apply {
            data = Uri.parse("tel:$phoneNum")
        }
        startActivity(intent)
    })
}

/**
 * The number reaches [phone] only after READ_PHONE_STATE is granted; if it is denied, nothing happens.
 */
@SuppressLint("MissingPermission")
fun Activity.getPhoneNum(phone: (String) -> Unit) {
    requestPermission(Manifest.permission.READ_PHONE_STATE, {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        phone(telephonyManager.line1Number)
    })
}

/**
 * Maps each element in order into a new ArrayList, so an empty list gives an empty list and the
 * source list is untouched.
 */
fun <T, R> List<T>.trans(transform: (T) -> R): List<R> {
    val result = arrayListOf<R>()
    forEach {
        result.add(transform(it))
    }
    return result
}

/**获取版本名称*/
fun Context.getVersionName(): String {
    val packageManager = this.packageManager
    val packageInfo = packageManager.getPackageInfo(this.packageName, 0)
    // Unlike getVertionName, this has no fallback: a failed lookup propagates to the caller.
    return packageInfo.versionName
}

/**获取版本号*/
@Throws(PackageManager.NameNotFoundException::class)
fun Context.getVersionCode(): Int {
    val packageManager = this.packageManager
    val packageInfo = packageManager.getPackageInfo(this.packageName, 0)
    return packageInfo.versionCode
}

fun showToast(text: String) {
    // The application context lets this be called where no activity is at hand.
    MyToast(getMAppContext()).showNormalToast(text)
}

fun isMainThread(): Boolean {
    // A thread with no Looper gets null from myLooper(), so this returns false there.
    return Looper.myLooper() == Looper.getMainLooper()
}


/**
 * Returns the KClass of the receiver, not a String, so it must be converted before use as a log
 * tag.
 */
fun <T : Any> T.TAG() = this::class

fun String.isPhone(): Boolean {
    // Accepts exactly 11 digits starting with 1. Example: 13812345678 passes as 1, then 38, then
    // eight digits, while 12012345678 fails on its second digit.
    val regex = Regex("^1([38][0-9]|4[579]|5[0-3,5-9]|6[6]|7[0135678]|9[89])\\d{8}\$")
    return this.matches(regex)
}

fun String.isEmail(): Boolean {
    val regex = Regex("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)\$")
    return this.matches(regex)
}

fun String.isNumeric(): Boolean {
    // Digits only, at least one, so an empty string, a sign or a decimal point fails.
    val regex = Regex("^[0-9]+$")
    return this.matches(regex)
}

/**
 * event更新相关
 */
fun <K : Any> K.eventRegister(tag: Any) {
    val eventBus = getEventBus()
    // EventBus throws if the same subscriber registers twice, so registration is guarded. The
    // receiver K is not used; tag is what gets registered.
    if (!eventBus.isRegistered(tag)) {
        eventBus.register(tag)
    }
}

/**
 * event更新相关
 */
fun <K : Any> K.eventUnRegister(tag: Any) {
    val eventBus = getEventBus()
    // Unregistering only when registered lets this be called more than once, such as from several
    // lifecycle callbacks.
    if (eventBus.isRegistered(tag)) {
        eventBus.unregister(tag)
    }
}

/**
 * event更新相关
 */
fun <K : Any> K.postEvent(bean: Any) {
    getEventBus().post(bean)
}

/**
 * event更新相关
 */
fun <K : Any> K.postEvent() {
    // Posts the receiver itself as the event, so subscribers match on its runtime class.
    getEventBus().post(this)
}


/**
 * event更新相关
 */
fun <K : Any> K.postSticky() {
    // A sticky event is kept by the default EventBus and is also delivered to subscribers that
    // register later.
    getEventBus().postSticky(this)
}


/**
 * event更新相关
 */
fun <K : Any> K.getEventBus(): EventBus {
    return EventBus.getDefault()
}

/**
 * 获取缓存对象
 */
fun <T : Any, K : Any> K.getObject(text: String, a: T): T {
    // The cast to T is unchecked and erased, so a stored value of another type fails with
    // ClassCastException at the caller's use site, not here.
    return SPUtils.get(getMAppContext(), text, a) as T
}

/**
 * 传入对象缓存
 */
fun <T, K : Any> K.setObject(text: String, a: T) {
    // A null value is silently skipped and never overwrites the key; removeObject is the way to
    // clear it.
    if (null != a) {
        SPUtils.put(getMAppContext(), text, a)
    }
}

/**
 * 移除缓存对象
 */
fun <K : Any> K.removeObject(key: String) {
    SPUtils.remove(getMAppContext(), key)
}

/**
 * 获取 intent
 */
inline fun <reified T> Context.intent(): Intent = Intent(this, T::class.java)


/**
 * 获取携带 intent
 */
inline fun <reified T> Context.intent(body: Intent.() -> Unit): Intent = Intent(this, T::class.java).apply(body)


/**
 * 跳转Activity
 */
inline fun <reified T : Activity> Context.jumpActivity() = startActivity(Intent(this, T::class.java))

/**
 * 跳转Activity
 */
inline fun <reified T : Activity> Context.jumpActivity(body: Intent.() -> Unit) {
    // Launching from a non-activity Context needs FLAG_ACTIVITY_NEW_TASK, which callers must add
    // in body.
    startActivity(Intent(this, T::class.java).apply {
        body()
    })
}

/**
 * 跳转Activity 带有结果的
 */
inline fun <reified T : Activity> Activity.startResultActivity(requestCode: Int) {
    // The result comes back in this activity's onActivityResult with the same requestCode.
    startActivityForResult(Intent(this, T::class.java), requestCode)
}

/**
 * 跳转Activity 带有结果的
 */
inline fun <reified T : Activity> Activity.startResultActivity(requestCode: Int, intentBody: Intent.() -> Unit) {
    startActivityForResult(Intent(this, T::class.java).apply {
        intentBody()
    }, requestCode)
}

/**
 * 开启Service
 */
inline fun <reified T : Service> Context?.startService() = this?.startService(Intent(this, T::class.java))

/**
 * 附有动画跳转
 * @param enterResId Resource ID of the "in" animation.
 * @param exitResId Resource ID of the "out" animation.
 */
inline fun <reified T : Activity> Context.startActivityWithAnimation(enterResId: Int = 0, exitResId: Int = 0) {
    // The enter and exit animations are passed through the options Bundle, not through
    // overridePendingTransition.
    ContextCompat.startActivity(this, Intent(this, T::class.java),
            ActivityOptionsCompat.makeCustomAnimation(this, enterResId, exitResId).toBundle())
}

/**
 * 附有动画跳转
 * @param enterResId Resource ID of the "in" animation.
 * @param exitResId Resource ID of the "out" animation.
 */
inline fun <reified T : Activity> Context.startActivityWithAnimation(enterResId: Int = 0, exitResId: Int = 0, intentBody: Intent.() -> Unit) {

    ContextCompat.startActivity(this, Intent(this, T::class.java)
            .apply(intentBody)
            , ActivityOptionsCompat.makeCustomAnimation(this, enterResId, exitResId).toBundle())

}

/**
 * 打开网页
 */
fun Context.openWebUrl(url: String) {
    // If no app handles the URI, startActivity throws ActivityNotFoundException.
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * 在应用内打开网页
 */
fun Context.openWebUrlByThis(url: String) {
    startActivity(Intent(this, WebViewActivity::class.java).apply {
        // WebViewActivity must read the URL under this exact extra key.
        putExtra("INTENT_EXTRA_URL", url)
    })
}


/**
 * 打开应用详情设置页
 */
fun Activity.startPermissionSettingPage() {
    // The package: URI opens this app's own details page, where the user can grant permissions
    // denied earlier.
    val uri = Uri.parse("package:$packageName")
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
    startActivity(intent)
}

/**
 * 获取软键盘管理类
 */
fun Context.getInputManager(): InputMethodManager? {
    // The safe cast gives null instead of throwing if the service is missing or of another type.
    // The same holds for the next three getters.
    return getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
}

/**
 * 获取通知管理类
 */
fun Context.getNotificationManager(): NotificationManager? {
    return getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
}

/**
 * 获取锁屏管理者
 */
fun Context.getKeyguardManager(): KeyguardManager? {
    return getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
}

/**
 * 获取电话管理者
 */
fun Context.getTelephonyManager(): TelephonyManager? {
    return getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
}


/**
 * 加载网络图片imageUrl
 */
fun ImageView.loadFromUrl(imageUrl: String) {
    // Binding Glide to the application context ties the request to the app's lifecycle, not to the
    // view's activity.
    Glide.with(getMAppContext())
            .load(imageUrl)
            .into(this)
}

fun ImageView.loadFromUrl(imageUrl: String, error: Int, place: Int) {
    Glide.with(getMAppContext())
            .load(imageUrl)
            .apply(RequestOptions().run {
                placeholder(place)
                        .error(error)
            })
            .into(this)
}

fun ImageView.loadFromUrl(imageUrl: String, place: Int) {
    Glide.with(getMAppContext())
            .load(imageUrl)
            .apply(RequestOptions().run {
                // The same resource serves as both placeholder and error image.
                placeholder(place)
                        .error(place)
            })
            .into(this)
}

fun ImageView.loadCircleFromUrl(imageUrl: String) {
    Glide.with(getMAppContext())
            .load(imageUrl)
            .apply(RequestOptions().run {
                // GlideCircleTransform gets the ImageView's own context, while the request uses
                // the application context.
                transform(GlideCircleTransform(context))
            })
            .into(this)
}

fun ImageView.loadCircleFromUrl(imageUrl: String, place: Int) {
    Glide.with(getMAppContext())
            .load(imageUrl)
            .apply(RequestOptions().run {
                transform(GlideCircleTransform(context))
                        .placeholder(place)
            })
            .into(this)
}

fun ImageView.loadCircleFromUrl(imageUrl: String, error: Int, place: Int) {
    Glide.with(getMAppContext())
            .load(imageUrl)
            .apply(RequestOptions().run {
                transform(GlideCircleTransform(context))
                        .placeholder(place)
                        .error(error)
            })
            .into(this)
}

fun ImageView.loadCircleFromRes(resId: Int) {
    Glide.with(getMAppContext())
            .load(resId)
            .apply(RequestOptions().run {
                transform(GlideCircleTransform(context))
            })
            .into(this)
}

fun ImageView.loadRoundFromRes(resId: Int) {
    Glide.with(getMAppContext())
            .load(resId)
            .apply(RequestOptions().run {
                transform(GlideRoundTransform(context))
            })
            .into(this)
}

fun ImageView.loadRoundFromUrl(imageUrl: String ,error: Int,place: Int) {
    Glide.with(getMAppContext())
        .load(imageUrl)
        .apply(RequestOptions().run {
            transform(GlideRoundTransform(context)).placeholder(place).error(error)
        })
        .into(this)
}

fun String.base64Str(): String {
    // toByteArray() encodes in UTF-8. Base64.DEFAULT inserts line breaks and ends with a newline,
    // so the result may need trimming before use in a URL or header.
    return Base64.encodeToString(this.toByteArray(), Base64.DEFAULT)
}

fun String.decodeBase64(): ByteArray {
    // Throws IllegalArgumentException on input that is not valid Base64.
    return Base64.decode(this,Base64.DEFAULT)
}

/**
 * Serializes the receiver with a new Gson instance into a JSON request body for OkHttp.
 */
fun Any.getRequestJson() = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), Gson().toJson(this) ?: "")
/**
 * For a null receiver Gson yields the text null, not an empty string.
 */
fun Any?.toGson() = Gson().toJson(this) ?: ""
/**
 * T::class.java drops type arguments, so a generic target such as a List of beans gets Gson's
 * default element types instead.
 */
inline fun <reified T> String.gsonToBean(): T = Gson().fromJson(this, T::class.java)

/**
 * 获取版本名称，获取失败时返回 1.0
 *
 * @return
 */
fun Context.getVertionName(): String {
    try {
        val packageInfo = this.packageManager.getPackageInfo(packageName, 0)
        // A null or empty versionName falls back to "1.0", as does any exception during the
        // lookup.
        return if (packageInfo.versionName != null && packageInfo.versionName.isNotEmpty()) {
            // 软件版本名称
            packageInfo.versionName
        } else "1.0"
    } catch (e: Exception) {
        return "1.0"
    }

}

/**
 * 获取今年的年
 */
fun currentYear() = Calendar.getInstance().get(Calendar.YEAR)

/**
 * 获取今天的月
 */
fun currentMonth() = Calendar.getInstance().get(Calendar.MONTH)

/**
 * 获取今天的日
 */
fun currentDay() = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)

/**
 * 获取毫秒值
 */
fun currentLong() = System.currentTimeMillis()

/**
 * 保留两位小数点
 */
fun Float.numberFormat2() = String.format("%.2f", this)

/**
 * 保留两位小数点
 */
fun Double.numberFormat2() = String.format("%.2f", this)

/**
 * 判断是否wifi打开且连接
 */

fun Context.isWifiEnabled(): Boolean {
    val manager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    // Wi-Fi that is switched on but not connected still returns false; both the radio state and
    // the connection must hold.
    return if (manager.wifiState == WifiManager.WIFI_STATE_ENABLED) {
        val connManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val networks = connManager.allNetworks
        networkInfo.isConnected
    } else false
}

/**
 * 获取Wi-Fi的BSSID地址
 */
fun Context.getWifiBassid(): String {
    val wifiManager = this.wifiManager()
    return if (this.isWifiEnabled()) {
        // The empty string stands for "not connected".
        wifiManager.connectionInfo.bssid
    } else ""
}

/**
 * 获取Wi-Fi的Mac地址
 */
fun Context.getWifiMacAddress(): String {
    val wifiManager = this.wifiManager()
    return if (this.isWifiEnabled()) {
        wifiManager.connectionInfo.macAddress
    } else ""
}

fun Context.wifiManager(): WifiManager {
    return applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
}

/**
 * 获取Wi-Fi的名称
 */
fun Context.getWifiName(): String {
    val wifiManager = this.wifiManager()
    return if (this.isWifiEnabled()) {
        wifiManager.connectionInfo.ssid
    } else ""
}


/**
 * 获取当前所连接的 SSID
 */
fun Context.getCurrentSsid(): String {
    // API 27, 28 and 30 or higher take this branch; API 26 and below and API 29 continue to the
    // WifiManager path below.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O
        && Build.VERSION.SDK_INT != Build.VERSION_CODES.Q
    ) {
        // Only API 27 reads the SSID from the active network's extra info. Every other version in
        // this branch returns "unknown id".
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            // Android 8.1 通过当前活动网络的附加信息获取
            val connManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networks = connManager.allNetworks
            val networkInfo = connManager.activeNetworkInfo
            if (networkInfo?.isConnected == true) {
                if (networkInfo.extraInfo != null) {
                    // The system quotes the SSID, so "Home" in quotes becomes Home.
                    return networkInfo.extraInfo.replace("\"", "")
                }
            }
        }
        return "unknown id"
    }

    val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val wifiInfo = wifiManager.connectionInfo
    // Below KitKat the SSID is kept as returned, without stripping quotes.
    var ssid = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        wifiInfo.ssid
    } else {
        wifiInfo.ssid.replace("\"", "")
    }
    if (!TextUtils.isEmpty(ssid)) {
        return ssid
    }

    // ssid 为空时,从已保存的网络中按 networkId 查找
    val networkId = wifiInfo.networkId
    val configuredNetworks = wifiManager.configuredNetworks
    for (i in configuredNetworks) {
        if (i.networkId == networkId) {
            ssid = i.SSID.replace("\"", "")
            break
        }
    }

    val scanResults = wifiManager.scanResults
    for (scanResult in scanResults) {
        val scanSsid: String = scanResult.SSID
    }
    return ssid
}

private const val TAG = "TAG_HARMONY_OS"//日志标签

private const val HARMONY_OS = "harmony"//鸿蒙系统品牌名


fun isHarmonyOS(): Boolean {
    try {
        // The vendor class is loaded by reflection, so the code compiles and runs on devices where
        // it does not exist.
        val buildExClass = Class.forName("com.huawei.system.BuildEx")
        // getOsBrand is invoked as a static method. The value must equal HARMONY_OS exactly, so
        // case matters.
        val osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass)
        return HARMONY_OS == osBrand
    } catch (e: ClassNotFoundException) {
        Log.e(TAG, "occured ClassNotFoundException")
    } catch (e: NoSuchMethodException) {
        Log.e(TAG, "occured NoSuchMethodException")
    } catch (e: Exception) {
        Log.e(TAG, "occur other problem")
    }

    // Any lookup or invocation failure is logged and reported as false.
    return false
}
