package com.zennobex.app.extensions

import android.app.Activity
import android.content.Context

import com.zennobex.app.base.IBaseView
import com.zennobex.app.event.BaseResBean
import com.zennobex.app.net.APIService
import com.zennobex.app.utils.Arith

import io.reactivex.Observable

import java.math.BigDecimal

import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

/**
 * Property forms and receiver-less forms of members declared in the other extension files; each
 * one hands over to that declaration. Most of them would clash on the JVM beside it.
 */
val mApiService: APIService get() = getMApiService()

val mAppContext: Context get() = getMAppContext()

val Any.eventBus: EventBus get() = getEventBus()

val Any.requestJson: RequestBody get() = getRequestJson()

@JvmName("getRequestJsonOf")
fun getRequestJson(any: Any) = any.getRequestJson()

fun toGson(any: Any?) = any.toGson()

/**
 * The one explicit argument selects a one-argument showToast declared elsewhere, not this
 * extension again.
 */
fun String.showToast() = showToast(this)

/**
 * Posts bean as a sticky event, as postEvent(bean) posts a plain one.
 */
fun <K : Any> K.postSticky(bean: Any) = getEventBus().postSticky(bean)

fun getMapSalaryType() = mapSalaryType

fun <T : BaseResBean, K : IBaseView> sendNetRequest(observable: Observable<T>, baseView: K, onSuccess: (t: T) -> Unit) =
    observable.sendNetRequest(baseView, onSuccess)

fun <T : BaseResBean, K : IBaseView> sendNetRequest(
    observable: Observable<T>, baseView: K, onSuccess: (t: T) -> Unit, onError: (msg: String) -> Unit
) = observable.sendNetRequest(baseView, onSuccess, onError)

fun requestPermission(activity: Activity, permission: Array<String>, granted: (Boolean) -> Unit) =
    activity.requestPermission(permission, granted)

fun getWifiBassidLower(ctx: Context) = ctx.getWifiBassidLower()

fun isWifiEnabled(ctx: Context) = ctx.isWifiEnabled()

fun getWifiName(ctx: Context) = ctx.getWifiName()

/**
 * 保留两位小数点, e.g. 3.0 gives "3.00"
 */
fun Double.format2DecimalStr() = numberFormat2()

@JvmName("format2DecimalStrOf")
fun format2DecimalStr(d: Double) = d.format2DecimalStr()

/**
 * 保留一位小数点, e.g. 2.5 gives "2.5"
 */
fun format1DecimalStr(d: Double) = String.format("%.1f", d)

/**
 * Two decimals, but 0 gives "" so an empty field shows instead of "0.00".
 */
fun Double.format2DecimalStrZeorNull() = if (this == 0.0) "" else format2DecimalStr()

/**
 * 精确加减乘, e.g. 0.1.bigAdd(0.2) gives 0.3 where plain Double gives 0.30000000000000004.
 */
fun Double.bigAdd(other: Double) = BigDecimal(this.toString()).add(BigDecimal(other.toString())).toDouble()

fun Double.bigSub(other: Double) = BigDecimal(this.toString()).subtract(BigDecimal(other.toString())).toDouble()

/**
 * Same BigDecimal approach as Arith.mul.
 */
fun Double.bigMul(other: Double) = Arith.mul(this, other)

@JvmName("bigMulOf")
fun bigMul(a: Double, b: Double) = a.bigMul(b)
