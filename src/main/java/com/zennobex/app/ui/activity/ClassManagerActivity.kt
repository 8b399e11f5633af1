/*
 * Shows a month calendar of shop shifts. A month change and every resume fetch that month's
 * per-day summary and write each day's hours into its cell's hint text. Tapping a day that has a
 * hint opens ClassListManagerActivity in editable mode for that day. Auto-arrange needs exactly
 * two selected days as a range, then clears the selection and reloads the month. The calendar's
 * months are 0-based, so 1 is added before every request and extra.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.ShopMonthClassDayBean
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.ui.weight.CalendarSelectView
import kotlinx.android.synthetic.main.activity_class_manager.*
import kotlinx.android.synthetic.main.include_title_bar.*

class ClassManagerActivity : BaseActivity() {
    override fun initViews() {
        initTitle("班表管理")
        bar_tv_right.text = "自动排"
        bar_tv_right.setOnClickListener {
            autoSort()
        }
        calendarSelect.setOnDayClickListener(object : CalendarSelectView.OnItemClickListener{
            override fun onClick(bean: CalendarSelectView.CalendarDay): Boolean {
                // A day with no hint had no summary in the last fetch, so there is no day to open.
                if (bean.hintText.isEmpty()){
                    return false
                }
                startActivity(Intent(this@ClassManagerActivity, ClassListManagerActivity::class.java).apply {
                    putExtra("KEY_YEAR",bean.year)
                    putExtra("KEY_CLASS_DAY_EDITABLE",true)
                    // The calendar month is 0-based, so adding 1 gives the 1-based month the list
                    // screen expects.
                    putExtra("KEY_MONTH",bean.month+1)
                    putExtra("KEY_DAY",bean.day)
                })
                return true
            }
        })
        calendarSelect.setOnMonthChangeListener(object :CalendarSelectView.OnMonthChangeListener{
            override fun onMonthChange(year: Int, month: Int) {
                getCurrentMonthData(year,month+1)
            }

        })
    }

    override fun contentId(): Int {
        return R.layout.activity_class_manager
    }

    override fun onResume() {
        super.onResume()
        // This reloads the month on screen on every return, so saved edits show up.
        getCurrentMonthData(calendarSelect.getCurrentYear(),calendarSelect.getCurrentMonth()+1)
    }

    private var currentClassList = arrayListOf<ShopMonthClassDayBean>()
    private fun autoSort(){
        val selectDays = calendarSelect.getSelectedDays()
        // The first selected day is taken as the start and the second as the end, in the order
        // getSelectedDays returns them.
        if (selectDays.size == 2){
            val startDay = selectDays[0]
            val endDay  = selectDays[1]
            val startDate = "${startDay.year}-${startDay.month+1}-${startDay.day}"
            val endDate = "${endDay.year}-${endDay.month+1}-${endDay.day}"
            mApiService.getAutoWorkTime(startDate,endDate)
                    .sendNetRequest(this,{
                        calendarSelect.resetSelectedDays()
                        showToast("操作成功")
                        getCurrentMonthData(calendarSelect.getCurrentYear(),calendarSelect.getCurrentMonth()+1)
                    })
        }else{
            showToast("请选择正确的开始结束日期")
        }
    }

    private fun getCurrentMonthData(year:Int,month:Int){
        mApiService.getShopMonthClass(year,month)
                .sendNetRequest(this,{
                    // The adapter's own day beans are changed in place and then handed back, so
                    // all other cell state is kept.
                    val dataList = calendarSelect.getCurrentDayAdapter().dataList
                    val data = it.data
                    currentClassList = it.data
                    dataList.forEach {dayBean->
                        val filter = data.filter {classData->
                            classData.MONTH == dayBean.month+1 && classData.DAY == dayBean.day
                        }
                        // Only the first matching entry is used, so hours 8.0 show as "8.0" plus
                        // the unit suffix. Days with no match keep whatever hint they already had.
                        if (filter.isNotEmpty()){
                            dayBean.hintText = "${filter[0].hours}工时"
                        }
                    }
                    calendarSelect.setCurrentAdapterData(dataList)
                })

    }
}
