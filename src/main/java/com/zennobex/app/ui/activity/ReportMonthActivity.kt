/*
 * Shows a monthly report: store and takeaway amounts, cups and order counts in text views, plus a
 * pay list and a check list in two RecyclerViews. The month picker callback updates the title and
 * calls getDatas, which requests reportMonth for that year and month. Success fills the views from
 * it.data; failure blanks them through resetView. The selected month is not stored, only shown in
 * the title.
 */
package com.zennobex.app.ui.activity

import cn.qqtheme.framework.picker.DateTimePicker

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.ReportMonthReqBean
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.currentMonth
import com.zennobex.app.extensions.currentYear
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showImgPop
import com.zennobex.app.extensions.yearMonthSelectPop
import com.zennobex.app.ui.adapter.ReportDayReceiveAdapter
import com.zennobex.app.ui.adapter.ReportDetailItemAdapter

import kotlinx.android.synthetic.main.activity_report_month.*

import kotlin.properties.Delegates

class ReportMonthActivity : BaseActivity() {

    /**
     * The notNull delegate throws if read before initViews assigns it; the picker is built once
     * and reused by every title tap.
     */
    private var monthDialog: DateTimePicker by Delegates.notNull()

    private val mPayAdapter by lazy { ReportDetailItemAdapter() }

    private val mCheckAdapter by lazy { ReportDayReceiveAdapter() }

    override fun contentId() = R.layout.activity_report_month


    override fun initViews() {
        monthDialog = yearMonthSelectPop { year, month ->
            tvDetailDate.text = "${year}年${month}月"
            getDatas(year.toInt(), month.toInt())
        }
        ivLeftBack.setOnClickListener {
            finish()
        }
        tvDetailDate.setOnClickListener {
            monthDialog.show()
        }
        rvReportPay.addDecoration()
        rvReportPay.initLinearLayouManger()
        mPayAdapter.bindToRecyclerView(rvReportPay)

        rvReportCheck.addDecoration()
        rvReportCheck.initLinearLayouManger()
        mCheckAdapter.bindToRecyclerView(rvReportCheck)
        // Adding 1 to currentMonth() gives the month that is shown, the same value getDatas
        // receives below.
        tvDetailDate.text = "${currentYear()}年${currentMonth() + 1}月"
        mPayAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ivItemRight) {
                // Only taps on ivItemRight open images, and a row with a null or empty key list
                // opens nothing.
                val imgKeyList = mPayAdapter.data[position].imgKeyList
                if (imgKeyList.isNullOrEmpty()) {
                    return@setOnItemChildClickListener
                }
                showImgPop(rvReportPay, imgKeyList)
            }
        }


        getDatas(currentYear(), currentMonth() + 1)
    }


    private fun getDatas(year: Int, month: Int) {
        // Each call fetches one year-month pair and nothing caches results, so picking the same
        // month again sends a new request.
        mApiService.reportMonth(getRequestJson(ReportMonthReqBean(year, month))).sendNetRequest(this, {
            with(it.data) {
                tvDetailBillAmount.text = totalAmount.toString()
                tvDetailBillNormal.text = storeAmount.toString()
                tvDetailBillOut.text = takeawayAmount.toString()

                tvDetailCapNormal.text = storeCups.toString()
                tvDetailCapOut.text = takeawayCups.toString()

                tvDetailOrderNormal.text = storeNum.toString()
                tvDetailOrderOut.text = takeawayNum.toString()
            }
            // A month without a list shows none (setNewData takes null as empty)
            mPayAdapter.setNewData(it.data.payList)
            mCheckAdapter.setNewData(it.data.checkList)
        }, {
            // On failure all figures are blanked and both lists emptied, so no previous month's
            // data stays on screen.
            resetView()
        })
    }

    /**
     * 重置View
     */
    private fun resetView() {
        tvDetailBillAmount.text = ""
        tvDetailBillNormal.text = ""
        tvDetailBillOut.text = ""

        tvDetailCapNormal.text = ""
        tvDetailCapOut.text = ""

        tvDetailOrderNormal.text = ""
        tvDetailOrderOut.text = ""
        mPayAdapter.clearList()
        mCheckAdapter.clearList()
    }
}
