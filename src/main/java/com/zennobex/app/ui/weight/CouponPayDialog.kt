/*
 * Collects a coupon amount in a 240 by 200 dp dialog from dialog_coupon_pay and blocks submission
 * while the amount is above a limit. Every edit runs the text watcher, which compares
 * getInputCount with overNumber and passes the result to showError; that recolors the text and
 * toggles the error label and the submit button. One click listener serves both cancel and submit,
 * and show opens the keyboard on the amount field.
 */
package com.zennobex.app.ui.weight

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.zennobex.app.R
import com.zennobex.app.extensions.getColorCompat
import com.zennobex.app.extensions.getDoubleValue
import com.zennobex.app.extensions.showKeyboard

/**
 * The same listener receives both button clicks, so it has to tell them apart by the clicked view.
 */
class CouponPayDialog(mContext: Context, listener: View.OnClickListener) : Dialog(mContext) {

    private lateinit var tv_submit: TextView
    private lateinit var tv_cancel: TextView
    private lateinit var tvOverError: TextView
    /**
     * This starts at 0.0, so until setOverNumber is called any positive amount is flagged. Call it
     * before the user types, since the check only reruns on the next edit.
     */
    private var overNumber: Double = 0.0
    private lateinit var etDialogCouponCount: EditText
    private lateinit var tvMoneyHint: TextView
    private lateinit var tvMoneyHintEnd: TextView


    init {
        val view: View = layoutInflater.inflate(R.layout.dialog_coupon_pay, null)
        setContentView(view)
        setCanceledOnTouchOutside(true)
        etDialogCouponCount = view.findViewById(R.id.etDialogCouponCount)
        tvOverError = view.findViewById(R.id.tvOverError)
        tvMoneyHint = view.findViewById(R.id.tvMoneyHint)
        tvMoneyHintEnd = view.findViewById(R.id.tvMoneyHintEnd)
        tv_cancel = view.findViewById(R.id.tv_cancel)
        tv_submit = view.findViewById(R.id.tv_submit)
        tv_cancel.setOnClickListener(listener)
        tv_submit.setOnClickListener(listener)
        etDialogCouponCount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Flag the input as an error whenever it exceeds the allowed amount
            override fun afterTextChanged(s: Editable?) {
                // The comparison is strict: with a limit of 50.0, typing 50 leaves submit enabled
                // and 50.01 disables it.
                showError(getInputCount() > overNumber)
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val attributes: WindowManager.LayoutParams? = window?.attributes
        attributes?.width = context.dp2px(240f)
        attributes?.height = context.dp2px(200f)
        window?.attributes = attributes
        window?.setBackgroundDrawable(null)
    }

    fun setOverNumber(amount: Double) {
        overNumber = amount
    }

    fun showError(isShow: Boolean) {
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift when
        // the error toggles.
        tvOverError.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
        val colorCompat = context.getColorCompat(if (isShow) R.color.color_red else R.color.color_333)
        tvMoneyHint.setTextColor(colorCompat)
        tvMoneyHintEnd.setTextColor(colorCompat)
        etDialogCouponCount.setTextColor(colorCompat)
        tv_submit.isEnabled = !isShow
        tv_submit.isClickable = !isShow
    }

    fun getInputCount() = etDialogCouponCount.getDoubleValue()

    override fun show() {
        super.show()
        etDialogCouponCount.showKeyboard()
    }

}
