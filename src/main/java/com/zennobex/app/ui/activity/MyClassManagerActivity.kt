/*
 * Shows the user's own schedule on a calendar with selection turned off. Tapping a day opens
 * ClassListManagerActivity for that date with editing disabled, and the title bar's right button
 * opens the leave request screen.
 */
package com.zennobex.app.ui.activity

import android.content.Intent

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_class_manager.*
import kotlinx.android.synthetic.main.include_title_bar.*

class MyClassManagerActivity : BaseActivity() {

    override fun contentId(): Int {
        return R.layout.activity_my_class_manager
    }

    override fun initViews() {
        initTitle("我的排班")
        bar_tv_right.text = "请假"
        bar_tv_right.setOnClickListener {
            startActivity(Intent(this, AddAskForLeaveActivity::class.java))
        }
        calendarSelect.setOnDayClickListener {
            val intent = Intent(this, ClassListManagerActivity::class.java)
            intent.putExtra("KEY_YEAR", it.year)
            intent.putExtra("KEY_CLASS_DAY_EDITABLE", false)
            // The day's month field is shifted by one before sending, so a month value of 2 goes
            // out as 3.
            intent.putExtra("KEY_MONTH", it.month + 1)
            intent.putExtra("KEY_DAY", it.day)
            startActivity(intent)
            true
        }
        calendarSelect.setIsSelectedMode(false)
    }

}
