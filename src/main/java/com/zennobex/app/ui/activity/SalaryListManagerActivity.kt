/*
 * Lists the salaries for one month and year and lets the user publish or unpublish that month,
 * recalculate it, and open a user's detail. initViews wires the title-bar picker, the list and the
 * buttons, then loads the current period. getDatas fills the list and chains into
 * checkPublicSalary. That call feeds changePublicView, which sets the publish button's label and
 * click action and the recalculate button's state. currentYear and currentMonth are the shared
 * state that every later request reads, and an EventBus UpdateSalarySuccess event reloads the
 * list.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import cn.qqtheme.framework.picker.DateTimePicker
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.SalaryDetailIntentBean
import com.zennobex.app.event.UpdateSalarySuccess
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.eventBus
import com.zennobex.app.extensions.gone
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.yearMonthSelectPop
import com.zennobex.app.ui.adapter.SalaryAdapter
import com.zennobex.app.utils.DateUtils
import kotlinx.android.synthetic.main.activity_salary_list_manager.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SalaryListManagerActivity : BaseActivity() {
    private lateinit var mAdapter: SalaryAdapter
    private var currentYear = DateUtils.getCurrentYear()
    /**
     * One is added to the value from DateUtils.getCurrentMonth. The result is both the title month
     * and the month sent to every API call.
     */
    private var currentMonth = DateUtils.getCurrentMonth() + 1
    private lateinit var monthDialog: DateTimePicker

    override fun contentId(): Int {
        return R.layout.activity_salary_list_manager
    }

    override fun initViews() {
        bar_left.setOnClickListener { finish() }
        bar_center.text = "${currentYear}年${currentMonth}月"
        rvSalary.initLinearLayouManger()
        rvSalary.addDecoration()
        mAdapter = SalaryAdapter().apply { bindToRecyclerView(rvSalary) }
        mAdapter.setEmptyView(R.layout.include_no_data)
        // getDatas takes year and month as arguments, but checkPublicSalary reads the fields. The
        // fields must therefore hold the new period by the time the list response is handled.
        monthDialog = yearMonthSelectPop { year, month ->
            bar_center.text = "${year}年${month}月"
            getDatas(year.toInt(), month.toInt())
            currentYear = year.toInt()
            currentMonth = month.toInt()
        }
        bar_center.setOnClickListener {
            monthDialog.show()
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mAdapter.data[position]
            val intent = Intent(this, SalaryDetailActivity::class.java)
            // The detail screen receives the period currently shown, not the period in which the
            // row was created.
            intent.putExtra("KEY_SALARY_DETAIL_WHERE", SalaryDetailIntentBean(currentMonth, currentYear, bean.userId))
            intent.putExtra("KEY_SALARY_DETAIL_EDITABLE", true)
            startActivity(intent)
        }
        getDatas(currentYear, currentMonth)
        // The guard stops a second registration if initViews runs again while the activity is
        // still registered.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }

        bar_tv_right2.gone(true)
        bar_tv_right2.setOnClickListener { calculateSalary() }

    }

    /**
     * On failure the list is cleared and the publish button gets gone(false), so stale rows from a
     * previous period are not left on screen.
     */
    private fun getDatas(year: Int, month: Int) {
        mApiService.searchSalary(year, month)
            .sendNetRequest(this, {
                mAdapter.setNewData(it.data)
                // The publish button is shown once the list has loaded and checkPublicSalary sets
                // its label; a failed load hides it again.
                bar_tv_right1.gone(true)
                checkPublicSalary()
            }, {
                it.showToast()
                mAdapter.clearList()
                bar_tv_right1.gone(false)
            })
    }

    private fun checkPublicSalary() {
        // A response of 1 counts as published. For example, data 1 gives the "取消发布" label with
        // cancelPublic, and any other value gives "发布" with publicSalary.
        mApiService.checkPublicSalary(currentMonth, currentYear).sendNetRequest(this, { data ->
            changePublicView(data.data == 1)
        }, {
            it.showToast()
            bar_tv_right1.gone(false)
        })
    }

    /**
     * Each call replaces the previous click listener, so the button always runs the action that
     * matches its current label.
     */
    private fun changePublicView(cancelStatus: Boolean) {
        if (cancelStatus) {
            bar_tv_right1.text = "取消发布"
            bar_tv_right1.setOnClickListener { cancelPublic() }
        } else {
            bar_tv_right1.text = "发布"
            bar_tv_right1.setOnClickListener { publicSalary() }
        }
        // The recalculate button gets gone(true) while the month is unpublished and gone(false)
        // once it is published.
        bar_tv_right2.gone(!cancelStatus)
    }

    private fun calculateSalary() {
        // Reloading after the calculation also runs checkPublicSalary again, so the buttons are
        // refreshed along with the list.
        mApiService.calculateSalary(0.0, currentMonth, currentYear).sendNetRequest(this, {
            getDatas(currentYear, currentMonth)
        })
    }

    private fun publicSalary() {
        // The view is switched locally without reloading the list or checking the status again.
        mApiService.publicSalary(currentMonth, currentYear).sendNetRequest(this, {
            changePublicView(true)
        })
    }

    private fun cancelPublic() {
        mApiService.imPublicSalary(currentMonth, currentYear).sendNetRequest(this, {
            changePublicView(false)
        })
    }

    /**
     * Runs on the main thread, so the adapter and title-bar views are touched safely when another
     * screen posts an update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: UpdateSalarySuccess) {
        getDatas(currentYear, currentMonth)
    }
}
