/*
 * Shows the voucher record that CouponActivity passes under "COUPON_PAY_ITEM": shop, signed
 * amount, time, order number and remark, plus the record's code as a barcode and a QR code. If
 * that extra is missing, only a toast appears and the views stay unset.
 */
package com.zennobex.app.ui.activity

import android.util.Log
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.EmpVoucherDetail
import com.zennobex.app.extensions.showToast
import com.zennobex.app.utils.QRCodeUtil
import kotlinx.android.synthetic.main.activity_coupon_pay_item.*

class CouponPayItemActivity : BaseActivity() {

    override fun contentId(): Int = R.layout.activity_coupon_pay_item

    override fun initViews() {
        initTitle("交易详情")
        val bean = intent?.extras?.getSerializable("COUPON_PAY_ITEM")
        if (bean == null) {
            "数据读取错误！".showToast()
        } else {
            bean as EmpVoucherDetail
            tvCouponPayItemShopName.text = bean.shopName ?: ""
            // Positive amounts get a "+", so 5.0 shows "+5.0元". Negative amounts keep their own
            // minus, and zero gets no sign.
            tvCouponPayItemAmount.text = "${if (bean.amount > 0) "+" else ""}${bean.amount}元"
            tvPayItemOrderTime.text = bean.createDate
            tvPayItemOrderNum.text = bean.orderNum.toString()
            tvCouponPayItemType.text = bean.remark
            var codeNumber = bean.code ?: "orderNum"
            // A leading "20", the prefix CouponPayActivity puts on live payment numbers, becomes
            // "19", so "201234" is drawn as "191234".
            if (codeNumber.startsWith("20")) {
                codeNumber = codeNumber.replaceFirst("20", "19")
            }
            Log.e(this::class.java.simpleName, "bean.orderNum:${bean.code}   codeNumber:$codeNumber ")
            ivCouponPayBarCode.setImageBitmap(QRCodeUtil.barCodeFormatCode(codeNumber, 300, 75))
            ivCouponPayQCCode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(codeNumber, 300, 300))
        }
    }
}
