package com.zennobex.app.ui.weight

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes

/**
 * 自定义土司
 * @param mContext 上下文
 */
class MyToast(private val mContext: Context) {
    /**
     * 显示普通吐司
     * @param content 吐司内容
     * @param gravity 吐司位置
     */
    fun showNormalToast(content: String, gravity: Int = Gravity.CENTER) {
        // Zero x and y offsets place the toast exactly at the given gravity.
        val mToast = Toast.makeText(mContext, content, Toast.LENGTH_SHORT)
        mToast.setGravity(gravity, 0, 0)
        mToast.show()
    }

    /**
     * 显示自定义吐司
     * @param resId 吐司布局资源ID
     * @param gravity 吐司位置
     */
    fun showViewToast(@LayoutRes resId: Int, gravity: Int = Gravity.CENTER) {
        // Inflating with no parent drops the layout root's own layout params.
        val view = LayoutInflater.from(mContext).inflate(resId, null)
        showViewToast(view, gravity)
    }

    /**
     * 显示自定义吐司
     * @param view 吐司布局View
     * @param gravity 吐司位置
     */
    fun showViewToast(view: View, gravity: Int = Gravity.CENTER) {
        val mToast = Toast(mContext)
        // The supplied view replaces the default toast layout; the text form above is not used
        // here.
        mToast.view = view
        mToast.setGravity(gravity, 0, 0)
        mToast.duration = Toast.LENGTH_SHORT
        mToast.show()
    }
}
