/*
 * Shows one employee's monthly salary in read-only fields. initViews reads the intent extras,
 * wires the title-bar button to SalaryDetailSelectEditActivity with the same request bean, and
 * then calls getDetail. getDetail asks manageUserSalary for that user, month and year. Its
 * callback stores the result in resBean and fills the views through initViewsByData. Each
 * UpdateSalarySuccess event repeats the request, so the screen reloads after salary edits made
 * elsewhere.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import android.view.ViewGroup
import android.widget.EditText
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.SalaryDetailBean
import com.zennobex.app.event.SalaryDetailIntentBean
import com.zennobex.app.event.SalaryDetailResBean
import com.zennobex.app.event.UpdateSalarySuccess
import com.zennobex.app.extensions.eventBus
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.extensions.gone
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.mapSalaryType
import com.zennobex.app.extensions.sendNetRequest
import kotlinx.android.synthetic.main.activity_salary_info.*
import kotlinx.android.synthetic.main.include_title_bar.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 工资详情，所有输入框只读
 */
class SalaryDetailActivity : BaseActivity() {

    override fun contentId(): Int = R.layout.activity_salary_info

    /**
     * Holds the user, month and year for every detail request, and is passed on unchanged to the
     * edit screen.
     */
    private lateinit var intentBean: SalaryDetailIntentBean
    private var isMineSalary: Boolean = false
    private var resBean: SalaryDetailResBean? = null
    override fun initViews() {
        initTitle("工资合计")
        // The !! makes a missing KEY_SALARY_DETAIL_WHERE extra throw, because getDetail and the
        // edit button both need this bean.
        intentBean =
            intent.getParcelableExtra<SalaryDetailIntentBean>("KEY_SALARY_DETAIL_WHERE")!!
        isMineSalary = intent.getBooleanExtra("KEY_SALARY_DETAIL_IS_MINE", false)
        btnSalary.gone()
        // The edit entry's visibility follows the caller's KEY_SALARY_DETAIL_EDITABLE flag, which
        // defaults to false.
        bar_tv_right.gone(intent.getBooleanExtra("KEY_SALARY_DETAIL_EDITABLE", false))
        bar_tv_right.text = "修改工资"
        bar_tv_right.setOnClickListener {
            val intent = Intent(this, SalaryDetailSelectEditActivity::class.java)
            intent.putExtra("KEY_SALARY_DETAIL_WHERE", intentBean)
            startActivity(intent)
        }
        tvEmpType.setCompoundDrawables(null, null, null, null)
        getDetail()
        // This only turns off focus and long-click, so the setText calls in initViewsByData can
        // still fill these fields after it runs.
        notAllowEdit(ll_container)

        // EventBus throws if the same subscriber registers twice, so the check keeps repeated
        // initViews calls from failing.
        if (!eventBus.isRegistered(this))
            eventBus.register(this)
    }

    /**
     * 禁止所有edittext编辑
     */
    private fun notAllowEdit(viewGroup: ViewGroup) {
        // Walks the tree depth-first, recursing into every nested ViewGroup, so EditTexts at any
        // depth under the root are locked.
        for (index in 0 until viewGroup.childCount) {
            val childAt = viewGroup.getChildAt(index)
            if (childAt is EditText) {
                childAt.isFocusable = false
                childAt.isFocusableInTouchMode = false
                childAt.isLongClickable = false
            }
            if (childAt is ViewGroup)
                notAllowEdit(childAt)
        }
    }

    private fun getDetail() {
        mApiService.manageUserSalary(
            intentBean.userId, intentBean.month, intentBean.year
        ).sendNetRequest(this, { res ->
            resBean = res
            initViewsByData(res.data)
        })
    }

    private fun initViewsByData(data: SalaryDetailBean) {
        // ifEmpty turns an empty list into null, so listMore is true only for a non-empty
        // shopList. For example, shopList = [] gives null, and listMore is false.
        val listMore = data.shopList?.ifEmpty { null } != null
        // A non-empty shopList wins, otherwise timeList is used. For example, with shopList empty,
        // timeList empty and backupList = [b], first falls through to b.
        val list = if (data.shopList.isNullOrEmpty()) data.timeList else data.shopList
        val first = list?.getOrNull(0)
            ?: data.timeList?.getOrNull(0)
            ?: data.backupList?.getOrNull(0)
        // The employee's own salary always counts as edit-all. For other employees the stored
        // permission decides.
        val isEditAll =
            if (isMineSalary) {
                true
            } else {
                CommonData.isEditAllSalaryPermission()
            }
        // The visibility of these four sections depends only on isEditAll.
        ll_base_salary.gone(isEditAll)
        llSalaryAmount.gone(isEditAll)
        ll_bounds.gone(isEditAll)
        ll_deduction.gone(isEditAll)
        // When shopList has entries, these paired lines and rows follow listMore, and the
        // hourly-wage row follows its negation.
        lineEmpWorkTimeSup.gone(listMore)
        llEmpWorkTimeSup.gone(listMore)
        lineOvertime.gone(listMore)
        llOvertime.gone(listMore)
        lineOverTimeBonus.gone(listMore)
        llOverTimeBonus.gone(listMore)
        lineAttendanceBonus.gone(listMore)
        llAttendanceBonus.gone(listMore)
        lineAssessmentBonus.gone(listMore)
        llAssessmentBonus.gone(listMore)
        lineJobRaise.gone(listMore)
        llJobRaise.gone(listMore)
        lineAchievementBonus.gone(listMore)
        llAchievementBonus.gone(listMore)
        lineDeductionInsurance.gone(listMore)
        llDeductionInsurance.gone(listMore)
        lineDeductionFund.gone(listMore)
        llDeductionFund.gone(listMore)
        lineDeductionConsume.gone(listMore)
        llDeductionConsume.gone(listMore)
        lineDeductionConsumeMark.gone(listMore)
        llDeductionConsumeMark.gone(listMore)
        llEmpHourSalary.gone(listMore.not())
        //请假折现仅在门店展示
        llEmpAnnualLeaveSup.gone(data.shopList.isNullOrEmpty().not())
        //休息天数仅在门店展示
        llEmpRestDay.gone(data.shopList.isNullOrEmpty().not())
        // mapSalaryType is looked up with key 1 when shopList has entries and key 2 otherwise.
        tvEmpType.text = mapSalaryType[if (data.shopList.isNullOrEmpty()) 2 else 1]
        // Totals come from the aggregate data and its getters, while the per-item fields below all
        // come from the single entry first.
        tvEmpTotalSalary.text = data.totalSalary.format2DecimalStr()
        etEmpWorkTime.setText(data.totalWorkTime.format2DecimalStr())
        etEmpDeductionLate.setText(data.getTotalLateBouns().format2DecimalStr())
        etEmpWorkTimeLate.setText(data.totalLateTime.toString())
        tvEmpWorkTimeSup.text = data.backupWorkTime.toString()
        etEmpOverTimeDelivery.setText(data.getDeliveryBonus().format2DecimalStr())
        etEmpDeductionCompletion.setText(data.getNeglect().format2DecimalStr())
        etEmpDeductionConsume.setText(data.getConsumption().format2DecimalStr())
        etEmpDeductionOther.setText(data.getOtherDeduction().format2DecimalStr())
        etEmpAchievementBonus.setText(data.getAchievementBonus().format2DecimalStr())
        etEmpAssessmentBonus.setText(data.getAssessmentBonus().format2DecimalStr())
        etEmpBonus.setText(data.getBonus().format2DecimalStr())
        etEmpOvertime.setText(data.getOvertime().format2DecimalStr())
        etEmpHourSalary.setText(
            if ((first?.employee?.passExam ?: 0) > 0) {
                first?.shopModel?.passHourWage
            } else {
                first?.shopModel?.failHourWage
            }.toString()
        )
        etEmpBaseSalary.setText(first?.mBaseSalary.toString())
        etEmpAttendanceBonus.setText(first?.attendanceBonus.toString())
        etEmpJobRaise.setText(first?.jobRaise?.format2DecimalStr())
        etEmpDeductionInsurance.setText(first?.empInsurance.toString())
        etEmpDeductionFund.setText(first?.empFund.toString())
        etEmpDeductionConsumeMark.setText(first?.consumptionRemark)
        etEmpDeductionOtherMark.setText(first?.otherDeductionRemark)
        etEmpNotWorkTimeSup.setText(first?.notOptTime?.format2DecimalStr())
        //仅门店有
        etEmpAnnualLeaveSup.setText(first?.annualLeave?.format2DecimalStr())
        //仅门店有
        etEmpRestDay.setText(first?.restDay.toString())
        etEmpWorkMark.setText(first?.notOptRemark)
        tvEmpOverTimeBonus.text = first?._overtimeBonus?.format2DecimalStr()
    }

    /**
     * Delivered on the main thread, so getDetail and the view updates in its callback run where
     * views may be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: UpdateSalarySuccess) {
        getDetail()
    }

}
