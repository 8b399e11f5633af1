@file:JvmName("IntervalSelectViewKt")

package com.zennobex.app.ui.weight

import android.content.Context

//根据手机的分辨率从 px(像素) 的单位 转成为 dp
fun Context.px2dp(pxValue: Float): Int {
    val scale = this.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest whole number for non-negative input; at
    // density 2.0, 15 px gives 8 dp.
    return (pxValue / scale + 0.5f).toInt()
}
//根据手机的分辨率从 dp 的单位 转成为 px(像素)
fun Context.dp2px(dipValue: Float): Int {
    val scale = this.resources.displayMetrics.density
    // At density 2.75, 10 dp is 27.5, which rounds to 28 px.
    return (dipValue * scale + 0.5f).toInt()
}
@JvmName("dp2pxOf")
fun dp2px(context: Context, dipValue: Float) = context.dp2px(dipValue)
//根据手机的分辨率从 px(像素) 的单位 转成为 sp
fun Context.px2sp( pxValue: Float): Int {
    // scaledDensity includes the user font scale, so sp conversions follow the system text-size
    // setting.
    val fontScale = this.resources.displayMetrics.scaledDensity
    return (pxValue / fontScale + 0.5f).toInt()
}
//根据手机的分辨率从 sp 的单位 转成为 px(像素)
fun Context.sp2px(spValue: Float): Int {
    val fontScale = this.resources.displayMetrics.scaledDensity
    return (spValue * fontScale + 0.5f).toInt()
}
