/*
 * A form to request support: the user picks start and end date-times and enters a head count.
 * After the fields are checked, two network calls run in a chain. First the day's arrangement is
 * fetched, then its id is sent with the form in a launch request. The second call starts only from
 * the first call's success callback. The screen closes only after the launch request succeeds.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.RequestLaunchReqBean
import com.zennobex.app.event.YearMonthDayReqBean
import com.zennobex.app.extensions.currentDay
import com.zennobex.app.extensions.currentMonth
import com.zennobex.app.extensions.currentYear
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showTimeSelectPop
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.value
import com.zennobex.app.utils.DateUtils

import kotlinx.android.synthetic.main.activity_request_support.*

class RequestSupportActivity : BaseActivity() {
    var startSelected = ""
    var endSelected = ""
    // These default to today. One is added to currentMonth(), as submit also does with
    // DateUtils.currentMonth. They are replaced by the start picker's choice, so the end picker
    // opens at the chosen start date.
    var selectYear = currentYear()
    var selectMonth = currentMonth()+1
    var selectDay = currentDay()
    override fun contentId(): Int =
        R.layout.activity_request_support

    override fun initViews() {
        initTitle("请求支援")
        tvEndTime.setOnClickListener {
            showTimeSelectPop(selectYear, selectMonth, selectDay) { year, month, day, hour, min ->
                endSelected = "$year-$month-$day $hour:$min:00"
                tvEndTime.text = endSelected
            }
        }

        tvStartTime.setOnClickListener {
            // The start picker gets no starting date, unlike the end picker.
            showTimeSelectPop { year, month, day, hour, min ->
                selectYear = year.toInt()
                selectMonth = month.toInt()
                selectDay = day.toInt()
                startSelected = "$year-$month-$day $hour:$min:00"
                tvStartTime.text = startSelected
            }
        }

        btnRequest.setOnClickListener {
            // All three fields must be filled. The head count is only checked for being non-empty
            // here, yet submit converts it with toInt.
            if (etPersonNum.value.isEmpty() || endSelected.isEmpty() || startSelected.isEmpty()) {
                showToast("信息填写不正确")
                return@setOnClickListener
            }
            // Both strings are parsed with the "yy-MM-dd HH:mm" pattern and then compared. Equal
            // start and end times pass and are submitted.
            val timeStart = DateUtils.stringToDate(startSelected, "yy-MM-dd HH:mm")
            val timeEnd = DateUtils.stringToDate(endSelected, "yy-MM-dd HH:mm")
            if (timeStart > timeEnd) {
                showToast("开始时间不得晚于结束时间")
            } else {
                submit()
            }
        }
    }

    private fun submit() {

        // The arrangement is looked up for today's date, not for the chosen start date.
        val request = getRequestJson(
            YearMonthDayReqBean(
                DateUtils.currentYear,
                DateUtils.currentMonth + 1,
                DateUtils.currentDay
            )
        )
        mApiService.getDayArrange(request).sendNetRequest(this) {
            // This request shadows the outer one. It carries the arrangement id from the first
            // response together with the form values.
            val request = getRequestJson(
                RequestLaunchReqBean(
                    it.data.id,
                    startSelected,
                    etPersonNum.value.toInt(),
                    endSelected
                )
            )
            mApiService.launch(request).sendNetRequest(this) {
                showToast("提交成功")
                finish()
            }
        }
    }
}
