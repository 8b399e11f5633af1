/*
 * Displays a payment number as a barcode and a QR code at full screen brightness, and keeps asking
 * the server whether that number has been paid. updateIvCode builds a new number, draws it and
 * starts goRequest, which checks the number held in payCodeUrl. A response with status true opens
 * a success dialog with the shop and the amount, false opens a failure dialog, and dismissing
 * either dialog finishes the activity. A failed request instead schedules updateIvCode again, so a
 * fresh number is shown and checked until a response arrives or the activity's lifecycle ends.
 */
package com.zennobex.app.ui.activity

import android.graphics.Color
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.CouponPayResBeanData
import com.zennobex.app.extensions.keepBright
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.setWindowBrightness
import com.zennobex.app.ui.weight.CenterHintDialog
import com.zennobex.app.utils.DateUtils
import com.zennobex.app.utils.QRCodeUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_coupon_pay.*
import java.util.concurrent.TimeUnit

class CouponPayActivity : BaseActivity() {
    private var successDialog: CenterHintDialog? = null
    private var failDialog: CenterHintDialog? = null

    override fun contentId(): Int = R.layout.activity_coupon_pay
    override fun initViews() {
        initTitle("支付")
        updateIvCode()
        keepBright(this)
        setWindowBrightness(this, 1f)
    }

    /**
     * Shared by updateIvCode and goRequest, so each check uses the number that was last drawn.
     */
    private var payCodeUrl = ""
    private val RETRY_MILLIS = 2000L


    private fun updateIvCode() {
        payCodeUrl = getPayCodeUrl()
        ivCouponPayBarCode.setImageBitmap(QRCodeUtil.barCodeFormatCode(payCodeUrl, 300, 75))
        ivCouponPayQCCode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(payCodeUrl, 300, 300))
        goRequest()
    }


    // "20" + first ten digits of the current time in millis + user id left-padded with zeros to six digits
    private fun getPayCodeUrl(): String {

        // A user id of 42 becomes "000042", while ids of six or more digits are used unchanged.
        var codeNumber = CommonData.userId.toString()
        if (codeNumber.length < 6) {
            val sb = StringBuilder()
            (codeNumber.length until 6).forEach { _ ->
                sb.append("0")
            }
            codeNumber = sb.toString() + codeNumber
        }

        // While the millis value has 13 digits, the first ten are whole seconds. For 1234567890123
        // and user 42 the result is "201234567890000042", and the number changes each second.
        return "20" + "${System.currentTimeMillis()}".substring(0, 10) + codeNumber
    }

    private fun goRequest() {
        val sentAt = System.currentTimeMillis()
        mApiService.couponPayCheck(payCodeUrl).sendNetRequest(this, {
            // Only a request error retries; a status of false ends the loop with the failure
            // dialog.
            if (it.status) {
                onSuccess(it.data)
            } else {
                onFail()
            }
        }, {
            // A check that fails at once (offline, server error) is repeated no sooner than
            // RETRY_MILLIS after it was sent; one that waited that long for the till goes again now.
            Observable.timer(RETRY_MILLIS - (System.currentTimeMillis() - sentAt), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle<Long>())
                .subscribe { updateIvCode() }
        })
    }

    private fun onSuccess(data: CouponPayResBeanData) {
        val tipString = "商户：${data.shopName} \n" +
                DateUtils.longToString(DateUtils.currentLong, "yyyy-MM-dd HH:mm:ss")
        successDialog = CenterHintDialog(this, 200f, 180f)
            .setBottomTextView(tipString)
            .setCloseImageView(true)
        successDialog?.contentTextView?.apply {
            text = "支付成功"
            textSize = 22f
            setTextColor(Color.parseColor("#31926e"))
        }
        successDialog?.setTitleTextView("${data.amount}元")
        successDialog?.show()
        successDialog?.setOnDismissListener {
            finish()
        }
    }

    private fun onFail() {
        val tipString = "请检查是否连接网络\n" +
                DateUtils.longToString(DateUtils.currentLong, "yyyy-MM-dd HH:mm:ss")
        failDialog = CenterHintDialog(this, 200f, 180f)
            .setBottomTextView(tipString)
            .setCloseImageView(true)
        failDialog?.contentTextView?.apply {
            text = "支付失败"
            textSize = 22f
            setTextColor(Color.parseColor("#DB5847"))
        }
        failDialog?.show()
        failDialog?.setOnDismissListener {
            finish()
        }
    }

    /**
     * Dismisses any open result dialog before the window goes, and pairs the 1f brightness set in
     * initViews with -1f.
     */
    override fun onDetachedFromWindow() {
        successDialog?.dismiss()
        failDialog?.dismiss()
        setWindowBrightness(this, -1f)
        super.onDetachedFromWindow()
    }
}
