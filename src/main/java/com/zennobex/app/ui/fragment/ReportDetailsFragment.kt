/*
 * Shows one shift's part of the daily report held by the host ReportDayActivity. It picks the
 * entry from the activity's currentReport whose workType matches this fragment's label, fills four
 * lists and the summary fields, and clears them when nothing matches. getInstance stores the
 * work-type enum name, initDatas turns it into the label used for matching and for extras, and the
 * data reloads on initViews and on every OnReportDateSelect event. Tapping a pay or reserve-fund
 * row remembers that bean and opens the image picker; onActivityResult uploads the picked file,
 * attaches the returned path to the remembered bean through the API, then posts RefreshDailyDatas.
 */
package com.zennobex.app.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import com.zennobex.app.R
import com.zennobex.app.base.BaseFragment
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.OnReportDateSelect
import com.zennobex.app.event.RefreshDailyDatas
import com.zennobex.app.event.ReportDayInfoBean
import com.zennobex.app.event.ReportDayliWorkType
import com.zennobex.app.event.ReportPayBean
import com.zennobex.app.event.ReserveFundDetail
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.getEventBus
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.numberFormat2
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showImgPop
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.startSelectImage
import com.zennobex.app.presenter.UpLoadImgPresenter
import com.zennobex.app.ui.activity.AddCrashCheckActivity
import com.zennobex.app.ui.activity.ReportDayActivity
import com.zennobex.app.ui.activity.ReserveFundActivity
import com.zennobex.app.ui.activity.SpecialPayActivity
import com.zennobex.app.ui.adapter.ReportDayPayAdapter
import com.zennobex.app.ui.adapter.ReportDayReceiveAdapter
import com.zennobex.app.ui.adapter.ReportReserveFundAdapter
import com.zennobex.app.ui.adapter.ReportSpecPayAdapter
import com.zennobex.app.ui.weight.SelectImgPop
import com.luck.picture.lib.PictureSelector
import kotlinx.android.synthetic.main.fragment_report_detail.view.*
import org.greenrobot.eventbus.Subscribe

class ReportDetailsFragment : BaseFragment() {
    /**
     * Empty until initDatas sets it to one of the three shift label strings; every comparison with
     * an entry's workType and every workType extra uses that label.
     */
    private var workType: String = ""

    /**
     * Set when a pay row is tapped and read after the upload completes, so the image goes to the
     * row that was tapped before the picker opened.
     */
    internal var currentPayBean: ReportPayBean? = null
    internal var currentReserveFundBean: ReserveFundDetail? = null

    /**
     * Passed to startSelectImage and matched again in onActivityResult to decide whether the
     * uploaded path belongs to a pay entry or a reserve-fund detail.
     */
    internal val REQUEST_IMG_PAY = 1000
    internal val REQUEST_IMG_RESERVER = 2000

    /**
     * The entry on screen, or null when none matched; its id decides whether special pay and cash
     * checks can be added.
     */
    private var currentData: ReportDayInfoBean? = null

    internal val mPayAdapter = ReportDayPayAdapter()
    private val mSpecPayAdapter = ReportSpecPayAdapter()
    private val mReceiveAdapter = ReportDayReceiveAdapter()
    internal val mReserveFundAdapter = ReportReserveFundAdapter()

    /**
     * The cast throws ClassCastException if the fragment sits in any other activity.
     */
    private val mReportActivity get() = mActivity as ReportDayActivity

    override fun initViews() {
        // The isRegistered check matters because EventBus throws if the same subscriber registers
        // twice, and initViews may run again on the same instance.
        getEventBus().also {
            if (!it.isRegistered(this)) {
                it.register(this)
            }
        }

        view!!.tvDetailSpecialPay.setOnClickListener {
            // Elvis binds tighter than ==, so a missing entry counts as id 0: with currentData
            // null the toast shows and nothing opens.
            if (currentData?.id ?: 0 == 0) {
                "当前报表不能添加特殊支出".showToast()
                return@setOnClickListener
            }

            // The new screen gets the report id, the shift label and the date the activity
            // currently has selected.
            mActivity.startActivity(Intent(mActivity, SpecialPayActivity::class.java).apply {
                putExtra("KEY_REPORT_ID", currentData?.id)
                putExtra("KEY_REPORT_DAILY_WORKTYPE", workType)
                putExtra("KEY_YEAR", mReportActivity.currentYear)
                putExtra("KEY_MONTH", mReportActivity.currentMonth)
                putExtra("KEY_DAY", mReportActivity.currentDay)
            })
        }

        updateData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every OK result is treated as a picker result, and only the first selected item is used,
        // its realPath if present, otherwise its path.
        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            val filePath = selectList[0].realPath ?: selectList[0].path

            UpLoadImgPresenter.uploadImg(this, filePath, {
                // A request code other than the two known ones uploads the file but attaches it
                // nowhere.
                when (requestCode) {
                    REQUEST_IMG_PAY -> {
                        addPayImg(it)
                    }
                    REQUEST_IMG_RESERVER -> {
                        addReserveImg(it)
                    }
                }

            }, {
                // A failed upload is only logged; the user sees no message.
                Log.e("MineFragment", "uploadImage fail")
            })
        }
    }

    private fun addPayImg(path: String) {
        currentPayBean?.also {
            // With no remembered bean nothing is sent; on success RefreshDailyDatas goes out so
            // subscribers can reload the report.
            mApiService.updatePayImg(it.id, path).sendNetRequest(this, {
                RefreshDailyDatas().postEvent()
                "操作成功".showToast()
            })
        }
    }

    private fun addReserveImg(path: String) {
        currentReserveFundBean?.also {
            // Reserve-fund details are addressed by id and by the detail's timestamp together.
            mApiService.updateFundDetailImg(it.id, it.timestamp, path).sendNetRequest(this, {
                RefreshDailyDatas().postEvent()
                "操作成功".showToast()
            })
        }
    }

    /**
     * No thread mode is given, so EventBus runs this on the thread that posted the event.
     */
    @Subscribe
    fun onEvent(event: OnReportDateSelect) {
        updateData()
    }

    /**
     * The cash-check field returns to the same prompt shown for an entry without cash checks, and
     * the cash-pay row is hidden. The reserve-fund list is left as it was.
     */
    private fun onDataNull() {
        currentData = null
        mReceiveAdapter.clearList()
        mPayAdapter.clearList()
        mSpecPayAdapter.clearList()

        with(view!!) {
            tvDetailBillName.text = ""
            tvDetailBillCashCheck.text = "点击盘点现金"
            tvDetailBillAmount.text = ""
            tvDetailBillNormal.text = ""
            tvDetailBillOut.text = ""
            tvDetailCashPayMore.text = ""
            tvDetailBillInAmount.text = ""
            tvDetailBillCashDiff.text = ""
            tvDetailCapAmount.text = ""
            tvDetailCapNormal.text = ""
            tvDetailCapOut.text = ""
            tvDetailOrderAmount.text = ""
            tvDetailOrderNormal.text = ""
            tvDetailOrderOut.text = ""

            tvDetailBillCashPay.text = ""
            llDetailBillCashPay.visibility = View.GONE
        }
    }

    private fun updateData() {
        // currentReport is null when the selected date has no report.
        val mainData = mReportActivity.currentReport

        if (mainData != null) { //选中到有数据日期
            // Only the first entry with this label is shown. For example, if the data holds one
            // entry per shift, the night fragment shows only the night entry.
            val list = mainData.data.filter {
                it.workType == workType
            }

            if (list.isNotEmpty()) {
                initViewsByData(list[0])
            } else { //当前节点无数据
                // Clears the lists and texts too, so nothing of the previous date stays shown.
                onDataNull()
            }

        } else onDataNull()
    }

    private fun initViewsByData(data: ReportDayInfoBean) {
        currentData = data
        mReceiveAdapter.setNewData(data.checkList)
        mPayAdapter.setNewData(data.payList)
        mSpecPayAdapter.setNewData(data.specCostList)

        with(view!!) {
            // An empty or null cashCheckList shows the prompt; otherwise the field shows
            // getCrashCheckTotal formatted by numberFormat2.
            tvDetailBillCashCheck.text =
                if (data.cashCheckList.isNullOrEmpty()) "点击盘点现金"
                else data.getCrashCheckTotal().numberFormat2()
            tvDetailBillName.text = data.settle
            tvDetailBillAmount.text = data.totalAmount.numberFormat2()
            tvDetailBillNormal.text = data.storeAmount.numberFormat2()
            tvDetailBillOut.text = data.takeawayAmount.numberFormat2()
            tvDetailCashPayMore.text = data.cashOutlay.numberFormat2()
            tvDetailBillInAmount.text = data.receivable.numberFormat2()
            tvDetailBillCashDiff.text = data.amountError.numberFormat2()
            // Cup and order counts are shown as plain numbers, not through numberFormat2.
            tvDetailCapAmount.text = "${data.totalCups}"
            tvDetailCapNormal.text = "${data.storeCups}"
            tvDetailCapOut.text = "${data.takeawayCups}"
            // The total is computed here: storeNum 12 and takeawayNum 8 show as "20".
            tvDetailOrderAmount.text = "${data.storeNum + data.takeawayNum}"
            tvDetailOrderNormal.text = "${data.storeNum}"
            tvDetailOrderOut.text = "${data.takeawayNum}"

            // The same cashOutlay is shown here unformatted and above through numberFormat2.
            tvDetailBillCashPay.text = "${data.cashOutlay}"
            llDetailBillCashPay.visibility = View.VISIBLE

            // The reserve-fund list is replaced only when reserveFund and its detail list are both
            // non-null; otherwise the adapter keeps its previous rows.
            data.reserveFund?.also {
                it.reserveFundDetailList?.apply {
                    mReserveFundAdapter.setNewData(this)
                }
            }
        }
    }

    override fun initDatas() {
        // A missing argument gives "", which like any unknown name ends up as the full-day label;
        // MORNING and NIGHT map to their own labels.
        workType = arguments?.getString("WorkType") ?: ""
        workType = if (workType == ReportDayliWorkType.MORNING.name) "早班"
        else if (workType == ReportDayliWorkType.NIGHT.name) "晚班"
        else "全天"

        view!!.tvDetailBillCashCheck.setOnClickListener {
            // On the full-day tab the tap does nothing; on shift tabs a saved report id (non-zero)
            // is required first.
            if (workType == "全天") null
            else {
                if (currentData?.id ?: 0 == 0) {
                    "当前报表不能添加".showToast()
                    return@setOnClickListener
                }

                mActivity.startActivity(Intent(mActivity, AddCrashCheckActivity::class.java).apply {
                    putExtra("KEY_YEAR", mReportActivity.currentYear)
                    putExtra("KEY_MONTH", mReportActivity.currentMonth)
                    putExtra("KEY_DAY", mReportActivity.currentDay)
                    putExtra("KEY_REPORT_ID", currentData?.id)
                    putExtra("KEY_REPORT_DAILY_WORKTYPE", workType)
                    // Existing cash checks are passed only when the entry has them, so the next
                    // screen can start from them.
                    currentData?.cashCheckList?.also {
                        putExtra("KEY_REPORT_CRASH_CHECK", it)
                    }
                })
            }
        }
        view!!.tvAddReportReserveFund.setOnClickListener {
            // Adding reserve funds needs only the date and shift label, not a report id.
            mActivity.startActivity(Intent(mActivity, ReserveFundActivity::class.java).apply {
                putExtra("KEY_YEAR", mReportActivity.currentYear)
                putExtra("KEY_MONTH", mReportActivity.currentMonth)
                putExtra("KEY_DAY", mReportActivity.currentDay)
                putExtra("KEY_REPORT_DAILY_WORKTYPE", workType)
            })
        }

        //实收
        val rvReportSave = view!!.rvReportSave
        // All four lists get the same setup: linear layout manager, decoration, then the adapter
        // bound to the view.
        rvReportSave.initLinearLayouManger()
        rvReportSave.addDecoration()
        mReceiveAdapter.bindToRecyclerView(view!!.rvReportSave)

        //特殊支出
        val rvReportSpecPay = view!!.rvReportSpecPay
        rvReportSpecPay.initLinearLayouManger()
        rvReportSpecPay.addDecoration()
        mSpecPayAdapter.bindToRecyclerView(view!!.rvReportSpecPay)

        //支出
        val rvReportPay = view!!.rvReportPay
        rvReportPay.initLinearLayouManger()
        rvReportPay.addDecoration()
        mPayAdapter.bindToRecyclerView(view!!.rvReportPay)

        //备用金
        val rvReportReserveFund = view!!.rvReportReserveFund
        rvReportReserveFund.initLinearLayouManger()
        rvReportReserveFund.addDecoration()
        mReserveFundAdapter.bindToRecyclerView(view!!.rvReportReserveFund)

        // Any child click records the pay bean. tvItemRight goes straight to the picker; other
        // children open a popup to pick a new image or view the current one.
        mPayAdapter.setOnItemChildClickListener { adapter, view, position ->
            currentPayBean = mPayAdapter.data[position]
            // A missing image key becomes "", which is then passed to showImgPop.
            val imgKey = mPayAdapter.data[position]?.imgKey ?: ""

            if (view.id == R.id.tvItemRight) {
                //选择图片
                startSelectImage(this, 1, REQUEST_IMG_PAY)
            } else {
                SelectImgPop(mActivity, {
                    //选择图片
                    startSelectImage(this, 1, REQUEST_IMG_PAY)
                }, {
                    mActivity.showImgPop(imgKey, this@ReportDetailsFragment.view!!.rvReportPay)
                }).showBottom(this@ReportDetailsFragment.view!!.rvReportPay)
            }
        }

        // Opening from a row passes the whole special-cost bean and no report id, unlike the
        // header button.
        mSpecPayAdapter.setOnItemClickListener { adapter, view, position ->
            mSpecPayAdapter.data[position].also {
                mActivity.startActivity(Intent(mActivity, SpecialPayActivity::class.java).apply {
                    putExtra("KEY_SPECIAL_COST_BEAN", it)
                })
            }
        }

        // The bean is recorded for any child click, but only ivItemRight opens the pick-or-view
        // popup.
        mReserveFundAdapter.setOnItemChildClickListener { adapter, view, position ->
            currentReserveFundBean = mReserveFundAdapter.data[position]

            if (view.id == R.id.ivItemRight) {
                val imgKey =
                    mReserveFundAdapter.data[position].imgUrl ?: ""

                SelectImgPop(mActivity, {
                    //选择图片
                    startSelectImage(this, 1, REQUEST_IMG_RESERVER)
                }, {
                    mActivity.showImgPop(imgKey, this@ReportDetailsFragment.view!!.rvReportReserveFund)
                }).showBottom(this@ReportDetailsFragment.view!!.rvReportReserveFund)
            }
        }

        // If CommonData has no shop bean, the store name is set to null.
        view!!.tvDetailStoreName.text = CommonData.getShopBean()?.shopName
    }

    companion object {
        /**
         * Stores the enum name under "WorkType", the key initDatas reads to build the shift label.
         */
        fun getInstance(type: ReportDayliWorkType): ReportDetailsFragment {
            val bundle = Bundle().apply {
                putString("WorkType", type.name)
            }
            val mFragment = ReportDetailsFragment()
            mFragment.arguments = bundle
            return mFragment
        }
    }

    /**
     * BaseFragment inflates this layout, whose views the synthetic view.* accessors above resolve.
     */
    override fun contentId(): Int = R.layout.fragment_report_detail
}
