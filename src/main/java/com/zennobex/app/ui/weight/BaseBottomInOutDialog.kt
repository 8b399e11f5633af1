/*
 * Base for dialogs that slide in from the bottom of the screen. Construction inflates the subclass
 * layout, hands it to init, sets it as the content and applies cancelability; window size,
 * animation, gravity and dimming are applied once the dialog is attached to its window. By default
 * it fills the width and takes half the screen height.
 */
package com.zennobex.app.ui.weight

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import com.zennobex.app.R

abstract class BaseBottomInOutDialog @JvmOverloads constructor(context: Context,
                                     private var width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
                                     private var height: Int = context.resources.displayMetrics.heightPixels / 2,
                                     cancelable: Boolean = true) : Dialog(context, R.style.Theme_AppCompat_Dialog) {

    /**
     * Inflated during base construction, before subclass properties are initialised, so
     * layoutResId and init must not depend on them.
     */
    protected var rootView: View = LayoutInflater.from(context).inflate(this.layoutResId(), null)

    init {
        this.init(context, rootView)
        setContentView(rootView)
        setCancelableAndOutside(cancelable)
    }

    /**
     * One flag controls both back-button cancelling and cancelling on touches outside.
     */
    fun setCancelableAndOutside(cancelable: Boolean) {
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
    }

    @CallSuper
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onAttached(this.width, this.height)
    }

    /**
     * amount is the dim level; the default 0 leaves the content behind the dialog undimmed.
     */
    protected fun onAttached(width: Int, height: Int, amount: Int = 0) {
        val params = window?.attributes
        params?.width = width
        params?.height = height
        params?.windowAnimations = R.style.BottomInAndOutStyle
        window?.attributes = params
        window?.setBackgroundDrawable(null) //取消背景色 留下阴影
        window?.setDimAmount(amount.toFloat())
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun show() {
        if (isShowing) return
        super.show()
    }

    override fun dismiss() {
        super.dismiss()
    }

    @LayoutRes
    protected abstract fun layoutResId(): Int

    protected abstract fun init(context: Context, rootView: View)
}
