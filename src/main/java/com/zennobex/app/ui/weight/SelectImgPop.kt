/*
 * A bottom-anchored popup with update, show and cancel options. While it is open, the activity is
 * dimmed through backgroundAlpha, and the dismiss listener restores full opacity. Update calls
 * select, show calls show, and cancel only closes the popup.
 */
package com.zennobex.app.ui.weight

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.zennobex.app.R
import com.zennobex.app.extensions.backgroundAlpha

/***
 * @Description popWindow
 */

class SelectImgPop(private val context: Activity
                    , private val select: () -> Unit
                    , private val show: () -> Unit)
    : PopupWindow(context), View.OnClickListener {

    /**
     * Window alpha used while the popup is open.
     */
    private val MASK_VALUE = 0.6f
    private val mMenuView: View

    init {
        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mMenuView = inflater.inflate(R.layout.wheel_img_state, null)
        val update = mMenuView.findViewById<TextView>(R.id.tv_update)
        // This local name hides the constructor callback only inside init; onClick still calls the
        // callback.
        val show = mMenuView.findViewById<TextView>(R.id.tv_show)
        val cancel = mMenuView.findViewById<TextView>(R.id.tv_cancel)

        update.setOnClickListener(this)
        show.setOnClickListener(this)
        cancel.setOnClickListener(this)

        //设置SelectPicPopupWindow的View
        contentView = mMenuView
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 设置SelectPicPopupWindow弹出窗体可点击
        isFocusable = true;
        animationStyle = R.style.mypopwindow_anim_style
        // A background drawable is set, here a transparent ColorDrawable.
        setBackgroundDrawable(ColorDrawable(0))
        isOutsideTouchable = false

        setOnDismissListener {
            //设置背景不透明度*1.0f为完全不透明
            backgroundAlpha(context, 1.0f)
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.tv_update -> select()
            R.id.tv_show -> show()
        }
        // Every click closes the popup, and that fires the dismiss listener, which undims the
        // activity.
        dismiss()
    }

    /**
     * 显示在底部
     */
    fun showBottom(view: View) {
        // The activity is dimmed before the popup appears.
        backgroundAlpha(context, MASK_VALUE)
        showAtLocation(view, Gravity.BOTTOM, 0, 0)
    }
}
