/*
 * Shows the coupon balance and the list of voucher records, and fetches both from the server each
 * time the screen resumes. The pay button opens CouponPayActivity, and tapping a record opens
 * CouponPayItemActivity with that record. The last fetched balance is kept in amount, and the
 * amount-entry dialog checks the entered value against it before a deduction is sent.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.ui.adapter.CouponAdapter
import com.zennobex.app.ui.weight.CoupinPayResultDialog
import com.zennobex.app.ui.weight.CouponPayDialog
import com.zennobex.app.utils.DateUtils
import kotlinx.android.synthetic.main.activity_coupon.*

class CouponActivity : BaseActivity() {


    override fun contentId(): Int = R.layout.activity_coupon
    private val mAdapter = CouponAdapter()

    override fun initViews() {
        initTitle("饮料券")
        rvCoupon.initLinearLayouManger()
        mAdapter.bindToRecyclerView(rvCoupon)

        tvCouponPay.setOnClickListener {
            startActivity(Intent(this, CouponPayActivity::class.java))
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.data[position]
            // Records that lack a code or an order number get a toast instead of a detail screen.
            if (TextUtils.isEmpty(bean.code) || TextUtils.isEmpty(bean.orderNum)) {
                "此记录没有详情".showToast()
                return@setOnItemClickListener
            }
            startActivity(Intent(this, CouponPayItemActivity::class.java).apply {
                // This key must match the one CouponPayItemActivity reads with getSerializable.
                putExtra("COUPON_PAY_ITEM", bean)
            })
        }
    }

    // Reloading here rather than in initViews refreshes the balance and the list when the user
    // comes back from the payment screen.
    override fun onResume() {
        super.onResume()
        getCouponData()
    }

    // Balance from the latest response; it stays 0 until the first fetch succeeds.
    private var amount: Double = 0.toDouble()
    private fun getCouponData() {
        mApiService.emploeeCoupin().sendNetRequest(this, {
            tvCouponBalance.text = it.data.amount.format2DecimalStr()
            amount = it.data.amount
            mAdapter.setNewData(it.data.empVoucherDetailList)
        })
    }

    private lateinit var mCountDialog: CouponPayDialog
    private fun initInputDialog() {
        mCountDialog = CouponPayDialog(this, View.OnClickListener {
            if (it.id == R.id.tv_submit) {
                // For example, with a balance of 10.0, an input of 12.5 shows the error and sends
                // no request.
                if (mCountDialog.getInputCount() > amount) {
                    mCountDialog.showError(true)
                } else {
                    useCoupon(mCountDialog.getInputCount())
                }
            }
            mCountDialog.dismiss()
        })
    }

    private fun useCoupon(count: Double) {
        // The count is negated, so entering 3.5 sends -3.5 as the change, and the list is reloaded
        // only when the response status is true.
        mApiService.changeEmpVoucher(-count).sendNetRequest(this, {
            CoupinPayResultDialog(this).showStatus(it.status, DateUtils.currentLongestStr, count)
            if (it.status) getCouponData()
        }, {
            CoupinPayResultDialog(this).showStatus(false, DateUtils.currentLongestStr)
        })
    }
}
