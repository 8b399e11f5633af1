/*
 * Shows the outcome of a coupon payment in a 240 by 200 dp dialog built from dialog_coupon_result,
 * switching between a success block and a failure block. The constructor inflates and binds the
 * views and wires the close icon. showStatus fills the block for the given outcome and then
 * displays the dialog itself, so callers do not call show separately.
 */
package com.zennobex.app.ui.weight

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zennobex.app.R
import com.zennobex.app.extensions.format2DecimalStr

class CoupinPayResultDialog(mContext: Context) : Dialog(mContext) {

    private lateinit var tvCouponSuccessTime: TextView
    private lateinit var tvCouponFailTime: TextView
    private lateinit var ll_success: LinearLayout
    private lateinit var ll_fail: LinearLayout
    private lateinit var tv_pay_amount: TextView

    init {
        val view: View = layoutInflater.inflate(R.layout.dialog_coupon_result, null)
        setContentView(view)
        setCanceledOnTouchOutside(true)
        ll_success = view.findViewById(R.id.ll_success)
        ll_fail = view.findViewById(R.id.ll_fail)
        tvCouponSuccessTime = view.findViewById(R.id.tvCouponSuccessTime)
        tvCouponFailTime = view.findViewById(R.id.tvCouponFailTime)
        tv_pay_amount = view.findViewById(R.id.tv_pay_amount)
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val attributes: WindowManager.LayoutParams? = window?.attributes
        attributes?.width = context.dp2px(240f)
        attributes?.height = context.dp2px(200f)
        window?.attributes = attributes
        window?.setBackgroundDrawable(null)
    }

    /**
     * Exactly one of the two blocks is visible. The time is written to both labels so either block
     * shows it, and count defaults to 0.0 when omitted before format2DecimalStr formats it.
     */
    fun showStatus(isSuccess: Boolean, time: String, count: Double = 0.0) {
        ll_success.visibility = if (isSuccess) View.VISIBLE else View.GONE
        ll_fail.visibility = if (isSuccess) View.GONE else View.VISIBLE
        tvCouponSuccessTime.text = time
        tvCouponFailTime.text = time
        tv_pay_amount.text = count.format2DecimalStr()
        this.show()
    }

}
