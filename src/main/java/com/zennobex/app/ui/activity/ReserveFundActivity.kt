/*
 * Shows one day's reserve-fund report for a single work type and lets the user attach an image to
 * a detail row. initViews reads the date and work type from the intent, sets up the list and loads
 * the report. Tapping a row remembers it in currentReserveFundBean and opens a pop that either
 * picks a new image or shows the current one. A picked image returns through onActivityResult, is
 * uploaded, and its path is saved against the remembered row's id and timestamp. The report is
 * then reloaded so the list and totals refresh.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import android.util.Log
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.ReportDayInfoBean
import com.zennobex.app.event.ReportDayReqBean
import com.zennobex.app.event.ReserveFundDetail
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.extensions.getMApiService
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.startSelectImage
import com.zennobex.app.extensions.showImgPop
import com.zennobex.app.presenter.UpLoadImgPresenter
import com.zennobex.app.ui.adapter.ReportReserveFundAdapter
import com.zennobex.app.ui.weight.SelectImgPop
import com.zennobex.app.utils.DateUtils
import com.luck.picture.lib.PictureSelector
import kotlinx.android.synthetic.main.activity_reserve_fund.*

class ReserveFundActivity : BaseActivity() {

    // Passed to startSelectImage and matched in the upload callback; only this code leads to
    // addReserveImg.
    val REQUEST_IMG_RESERVER = 2000

    // Set by a row tap and read when the uploaded path is saved, so a tap must come before the
    // image result. It is not cleared after saving.
    var currentReserveFundBean: ReserveFundDetail? = null

    private var year = 0
    private var month = 0
    private var day = 0
    private var workType = ""

    // First report entry whose workType matches. A failed request sets it to null without calling
    // initData, so the screen keeps the last values shown.
    private var currentData: ReportDayInfoBean? = null


    override fun contentId(): Int {
        return R.layout.activity_reserve_fund
    }

    val mReserveFundAdapter = ReportReserveFundAdapter()

    override fun initViews() {

        initTitle("备用金")

        // Each missing extra falls back to today's value from DateUtils.
        year = intent.getIntExtra("KEY_YEAR", DateUtils.getCurrentYear())
        month = intent.getIntExtra("KEY_MONTH", DateUtils.getCurrentMonth())
        day = intent.getIntExtra("KEY_DAY", DateUtils.getCurrentDay())
        workType = intent.getStringExtra("KEY_REPORT_DAILY_WORKTYPE") ?: ""

        rvReportReserveFund.initLinearLayouManger()
        rvReportReserveFund.addDecoration()
        mReserveFundAdapter.bindToRecyclerView(rvReportReserveFund)

        mReserveFundAdapter.setOnItemClickListener { adapter, view, position ->
            currentReserveFundBean = mReserveFundAdapter.data[position]
            // A null imgUrl becomes an empty string for the view option.
            val fileUrl = mReserveFundAdapter.data[position].imgUrl ?: ""
            SelectImgPop(this,
                    {
                        // The picker result comes back in onActivityResult under
                        // REQUEST_IMG_RESERVER.
                        startSelectImage(
                                1,
                                REQUEST_IMG_RESERVER
                        )
                    },
                    {
                        showImgPop(fileUrl, rvReportReserveFund)
                    }).showBottom(rvReportReserveFund)
        }

        getDateFromNet(year, month, day)
    }

    private fun initData() {
        // A null entry or fund passes null to setNewData. The same null chain leaves the totals
        // below as null text.
        mReserveFundAdapter.setNewData(currentData?.reserveFund?.reserveFundDetailList)
        val reserveFund = currentData?.reserveFund
        tvReserveFundStart.text = reserveFund?.scash?.format2DecimalStr()
        tvReserveFundPay.text = reserveFund?.tused?.format2DecimalStr()
        tvReserveFundIncome.text = reserveFund?.tincome?.format2DecimalStr()
        tvReserveFundBalance.text = reserveFund?.ecash?.format2DecimalStr()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored.
        if (resultCode == RESULT_OK) {
            // 图片、视频、音频选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)

            // Only the first selected item is uploaded. Its realPath is used when present,
            // otherwise its path.
            UpLoadImgPresenter.uploadImg(this, if (selectList[0].realPath != null) selectList[0].realPath else selectList[0].path, {
                // The request code is checked only after a successful upload, so other codes
                // upload but nothing is saved.
                when (requestCode) {
                    REQUEST_IMG_RESERVER -> {
                        addReserveImg(it)
                    }

                }
            }, {
                Log.e("MineFragment", "uploadImage fail")
            })
        }
    }

    private fun getDateFromNet(year: Int, month: Int, day: Int) {
        getMApiService().reportDay(getRequestJson(ReportDayReqBean(year, month, day))).sendNetRequest(this, {
            // Only entries for this screen's workType are kept. For example, with entries A and B
            // where only B matches, B is shown. When none match, the screen is left unchanged.
            it.data.filter {
                it.workType == workType
            }.run {
                if (this.isNotEmpty()) {
                    currentData = get(0)
                    initData()
                }
            }
        }, {
            currentData = null
            showToast(it)
        })
    }

    private fun addReserveImg(path: String) {
        // The local copy lets Kotlin smart-cast the mutable property to non-null for the call.
        val currentReserveFundBean = currentReserveFundBean
        if (currentReserveFundBean != null) {
            getMApiService().updateFundDetailImg(currentReserveFundBean.id, currentReserveFundBean.timestamp, path).sendNetRequest(this, {
                showToast("操作成功")
                // The report is fetched again so the new image and updated totals appear.
                getDateFromNet(year, month, day)
            })
        }
    }
}
