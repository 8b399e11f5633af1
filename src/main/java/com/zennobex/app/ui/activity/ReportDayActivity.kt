/*
 * Shows one day's report in three tabs (morning, night, all day) and keeps the selected year,
 * month and day in fields. Each fetch sends those numbers to reportDay. On success it stores the
 * result and posts a sticky OnReportDateSelect with the date. On failure it clears the result,
 * shows a toast and posts the event with a true flag. Read-only properties expose the stored
 * result and date, and every later refetch reuses the stored date.
 */
package com.zennobex.app.ui.activity

import android.util.Log

import androidx.fragment.app.Fragment

import cn.qqtheme.framework.picker.DateTimePicker

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.OnReportDateSelect
import com.zennobex.app.event.RefreshDailyDatas
import com.zennobex.app.event.ReportDayReqBean
import com.zennobex.app.event.ReportDayResBean
import com.zennobex.app.event.ReportDayliWorkType
import com.zennobex.app.extensions.eventBus
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.postSticky
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showDateSelectPop
import com.zennobex.app.extensions.showToast
import com.zennobex.app.ui.adapter.ReportDetailVpAdapter
import com.zennobex.app.ui.fragment.ReportDetailsFragment
import com.zennobex.app.utils.DateUtils

import kotlinx.android.synthetic.main.activity_report_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReportDayActivity : BaseActivity() {

    private lateinit var morningFragment: ReportDetailsFragment
    private lateinit var eveningFragment: ReportDetailsFragment
    private lateinit var allDayFragment: ReportDetailsFragment

    // VP
    private lateinit var fragmentList: ArrayList<Fragment>

    private var currentData: ReportDayResBean? = null

    private var year = DateUtils.getCurrentYear()
    /**
     * Holds the month as getCurrentMonth() plus 1, so a value of 4 becomes 5, the same form the
     * picker passes to getDatas and the request receives.
     */
    private var month = DateUtils.getCurrentMonth().plus(1)
    private var day = DateUtils.getCurrentDay()

    override fun contentId() = R.layout.activity_report_detail

    override fun initViews() {
        eventBus.apply {
            // The isRegistered check keeps a repeated initViews from registering twice, which
            // EventBus rejects; registration is what lets onEvent receive RefreshDailyDatas.
            if (!isRegistered(this@ReportDayActivity)) {
                register(this@ReportDayActivity)
            }
        }
        ivLeftBack.setOnClickListener {
            finish()
        }
        tvDetailDate.setOnClickListener {
            // Without edit permission the date cannot be changed, so the screen stays on the
            // stored date.
            if (CommonData.isHasEditPermission()) {
                showDateSelectPop()
            }
        }
        morningFragment = ReportDetailsFragment.getInstance(ReportDayliWorkType.MORNING)
        eveningFragment = ReportDetailsFragment.getInstance(ReportDayliWorkType.NIGHT)
        allDayFragment = ReportDetailsFragment.getInstance(ReportDayliWorkType.ALL_DAY)
        fragmentList = arrayListOf(morningFragment, eveningFragment, allDayFragment)
        Log.e("ReportDetailsFragment", fragmentList.toString())
        vpReportDetail.adapter = ReportDetailVpAdapter(this, fragmentList, arrayListOf("早班", "晚班", "全天"))
        tabReportDetail.setupWithViewPager(vpReportDetail)
        // With three pages, a limit of 2 keeps all three fragments alive whichever tab is
        // selected.
        vpReportDetail.offscreenPageLimit = 2
        tvDetailDate.text = DateUtils.longToString(DateUtils.currentLong, "MM月dd日")
        getDatas(year, month, day)
    }

    private var picker: DateTimePicker? = null

    private fun showDateSelectPop() {
        // The picker is built on the first tap and reused afterwards, so its callback stays the
        // one created here.
        if (picker == null) {
            picker = showDateSelectPop { year, month, day ->
                getDatas(year.toInt(), month.toInt(), day.toInt())
                tvDetailDate.text = "${month}月${day}日"
            }
        } else {
            picker?.show()
        }
    }

    /**
     * Stores the date before fetching so that onResume and RefreshDailyDatas repeat the request
     * for the latest chosen day.
     */
    private fun getDatas(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
        getDateFromNet(year, month, day)


    }

    private fun getDateFromNet(year: Int, month: Int, day: Int) {
        mApiService.reportDay(getRequestJson(ReportDayReqBean(year, month, day))).sendNetRequest(this@ReportDayActivity, {
            // currentData is set before the event is posted, so a subscriber reading currentReport
            // sees the new result.
            currentData = it
            postSticky(OnReportDateSelect(year, month, day))
        }, {
            currentData = null
            showToast(it)
            // The extra true argument is the only difference from the success event, and
            // currentReport is already null when this is posted.
            postSticky(OnReportDateSelect(year, month, day, true))
        })
    }

    val currentReport: ReportDayResBean? get() {
        return currentData
    }

    val currentYear: Int get() {
        return year
    }

    val currentMonth: Int get() {
        return month
    }

    val currentDay: Int get() {
        return day
    }


    override fun onResume() {
        super.onResume()
        // Refetches with the stored date each time the activity returns to the foreground.
        getDateFromNet(year, month, day)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: RefreshDailyDatas) {
        getDateFromNet(year, month, day)
    }


}
