/*
 * Lets a user edit one salary record passed in through the launching intent, and sends it back to
 * the server. The record object is the single shared state: `initViewsByData` copies it into the
 * views and `updateInfos` copies the views back into it. Every EditText under `ll_container`
 * reports to this activity, and each edit writes the form into the record, then redraws every
 * other field from it. Saving runs the same write-back, serializes the record as the request body,
 * and on response posts `UpdateSalarySuccess` and closes.
 */
package com.zennobex.app.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.EditText

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.SalaryDetialItemBean
import com.zennobex.app.event.UpdateSalarySuccess
import com.zennobex.app.extensions.click
import com.zennobex.app.extensions.format2DecimalStrZeorNull
import com.zennobex.app.extensions.getColorCompat
import com.zennobex.app.extensions.getDoubleValue
import com.zennobex.app.extensions.getIntValue
import com.zennobex.app.extensions.getKeyByValue
import com.zennobex.app.extensions.getMapSalaryType
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.getValue
import com.zennobex.app.extensions.gone
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showSimpleSelectPop
import com.zennobex.app.extensions.showToast

import kotlinx.android.synthetic.main.activity_salary_info.*
import kotlinx.android.synthetic.main.include_title_bar.*

import okhttp3.RequestBody

class SalaryDetailEditActivity : BaseActivity(), TextWatcher {

    /**
     * True only while `initViewsByData` is filling the views, so that the `afterTextChanged` calls
     * fired by its own `setText` calls return at once instead of recursing.
     */
    private var isInfoUpdating = false
    /**
     * Read from the intent extra in `initViews`. If that extra is absent, the cast to the non-null
     * type throws.
     */
    private lateinit var salaryDetialItemBeanBean: SalaryDetialItemBean

    override fun initViews() {
        initTitle("薪资详情")
        salaryDetialItemBeanBean = this.intent.getSerializableExtra("KEY_SALARY_LIST_INTENT_SHOP_DETAIL") as SalaryDetialItemBean
        // 薪资类型
        tvEmpType.click {
            // The chosen label is mapped back to its numeric type through `getMapSalaryType`. A
            // label with no key falls back to type 1, and the form is then redrawn so field
            // visibility follows the new type.
            showSimpleSelectPop(
                this, arrayListOf("全职薪资", "计时薪资", "支援")
            ) { _, str ->
                //str 为点击了的哪一项
                val key = getMapSalaryType().getKeyByValue(str)
                salaryDetialItemBeanBean.type = key ?: 1
                tvEmpType.text = str
                initViewsByData()
            }
        }
        tvEmpType.setTextColor(getColorCompat(R.color.main_blue))

        // 修改薪资
        btnSalary.click {
            updateSalary()
        }
        llEmpWorkTimeSup.gone()
        // The fields are filled before any watcher is attached, so this first fill cannot start a
        // write-back.
        initViewsByData()
        addTextWatcher(ll_container);
    }

    /**
     * 增加输入框监听
     */
    private fun addTextWatcher(viewGroup: ViewGroup) {
        // Walks the tree depth-first and registers this activity on every EditText at any nesting
        // depth. A view that is neither an EditText nor a ViewGroup is skipped.
        for (i in 0 until viewGroup.childCount) {
            val view = viewGroup.getChildAt(i)
            if (view is EditText) {
                view.addTextChangedListener(this)
            }
            if (view is ViewGroup) {
                addTextWatcher(view)
            }
        }
    }

    private fun updateSalary() {
        // `getEditData` pulls the current field values into the record before it is serialized.
        // The lambda shows a toast, posts the event and finishes the activity.
        mApiService.updateSalary(getEditData()).sendNetRequest(this, {
            showToast("更新成功")
            postEvent(UpdateSalarySuccess())
            finish()
        })
    }

    /**
     * `offsetViewId` names the one EditText that must keep its text, normally the one being typed
     * in. The default 0 is not a generated resource id, so every field is rewritten on that path.
     */
    private fun initViewsByData(offsetViewId: Int = 0) {

        isInfoUpdating = true
        tvEmpType.text = getMapSalaryType()[salaryDetialItemBeanBean.type]
        tvEmpTotalSalary.text = salaryDetialItemBeanBean.totalSalary.format2DecimalStrZeorNull()
        // Type 1 sets `showFullTime`, which drives most of the visibility calls below. The
        // hourly-wage row is passed the inverse flag.
        val showFullTime = salaryDetialItemBeanBean.type == 1
        // 根据权限显示
        ll_base_salary.gone(CommonData.isEditAllSalaryPermission())
        ll_bounds.gone(CommonData.isEditAllSalaryPermission())
        ll_deduction.gone(CommonData.isEditAllSalaryPermission())

        lineEmpWorkTimeSup.gone(showFullTime)
        lineOvertime.gone(showFullTime)
        llOvertime.gone(showFullTime)
        lineOverTimeBonus.gone(showFullTime)
        llOverTimeBonus.gone(showFullTime)
        lineAttendanceBonus.gone(showFullTime)
        llAttendanceBonus.gone(showFullTime)
        lineAssessmentBonus.gone(showFullTime)
        llAssessmentBonus.gone(showFullTime)
        lineJobRaise.gone(showFullTime)
        llJobRaise.gone(showFullTime)
        lineAchievementBonus.gone(showFullTime)
        llAchievementBonus.gone(showFullTime)
        lineDeductionInsurance.gone(showFullTime)
        llDeductionInsurance.gone(showFullTime)
        lineDeductionFund.gone(showFullTime)
        llDeductionFund.gone(showFullTime)
        lineDeductionConsume.gone(showFullTime)
        llDeductionConsume.gone(showFullTime)
        lineDeductionConsumeMark.gone(showFullTime)
        llDeductionConsumeMark.gone(showFullTime)

        llEmpHourSalary.gone(!showFullTime)
        llEmpAnnualLeaveSup.gone(showFullTime)
        llEmpRestDay.gone(showFullTime)

        // `ll_bounds` and `ll_deduction` were already passed a flag above. If both calls set
        // visibility, this later admin/manager check is the one that stays.
        ll_bounds.gone(CommonData.isAdminOrManagerPermission())
        ll_deduction.gone(CommonData.isAdminOrManagerPermission())
        llSalaryAmount.gone(CommonData.isAdminOrManagerPermission())
        // Each value is formatted before display. `lateTime` and `restDay` are shown with a plain
        // `toString`, and the three remark fields are shown as stored.
        etEmpHourSalary.setText(offsetViewId, salaryDetialItemBeanBean.hourWage.format2DecimalStrZeorNull())
        etEmpWorkTime.setText(offsetViewId, salaryDetialItemBeanBean.workTime.format2DecimalStrZeorNull())
        etEmpWorkTimeLate.setText(offsetViewId, salaryDetialItemBeanBean.lateTime.toString())
        etEmpBaseSalary.setText(offsetViewId, salaryDetialItemBeanBean.mBaseSalary.format2DecimalStrZeorNull())
        etEmpOvertime.setText(offsetViewId, salaryDetialItemBeanBean.overtime.format2DecimalStrZeorNull())
        etEmpOverTimeDelivery.setText(offsetViewId, salaryDetialItemBeanBean.deliveryBonus.format2DecimalStrZeorNull())
        etEmpAttendanceBonus.setText(offsetViewId, salaryDetialItemBeanBean._attendanceBonus.format2DecimalStrZeorNull())
        etEmpAssessmentBonus.setText(offsetViewId, salaryDetialItemBeanBean.assessmentBonus.format2DecimalStrZeorNull())
        etEmpJobRaise.setText(offsetViewId, salaryDetialItemBeanBean.jobRaise.format2DecimalStrZeorNull())
        etEmpAchievementBonus.setText(offsetViewId, salaryDetialItemBeanBean.achievementBonus.format2DecimalStrZeorNull())
        etEmpBonus.setText(offsetViewId, salaryDetialItemBeanBean.otherBonus.format2DecimalStrZeorNull())
        etEmpDeductionLate.setText(offsetViewId, salaryDetialItemBeanBean.late.format2DecimalStrZeorNull())
        etEmpDeductionCompletion.setText(offsetViewId, salaryDetialItemBeanBean.neglect.format2DecimalStrZeorNull())
        etEmpDeductionInsurance.setText(offsetViewId, salaryDetialItemBeanBean.empInsurance.format2DecimalStrZeorNull())
        etEmpDeductionFund.setText(offsetViewId, salaryDetialItemBeanBean.empFund.format2DecimalStrZeorNull())
        etEmpDeductionConsume.setText(offsetViewId, salaryDetialItemBeanBean.consumption.format2DecimalStrZeorNull())
        etEmpDeductionConsumeMark.setText(offsetViewId, salaryDetialItemBeanBean.consumptionRemark)
        etEmpDeductionOther.setText(offsetViewId, salaryDetialItemBeanBean.otherDeduction.format2DecimalStrZeorNull())
        etEmpDeductionOtherMark.setText(offsetViewId, salaryDetialItemBeanBean.otherDeductionRemark)
        etEmpNotWorkTimeSup.setText(offsetViewId, salaryDetialItemBeanBean.notOptTime.format2DecimalStrZeorNull())
        etEmpWorkMark.setText(offsetViewId, salaryDetialItemBeanBean.notOptRemark)
        etEmpAnnualLeaveSup.setText(offsetViewId, salaryDetialItemBeanBean.annualLeave.format2DecimalStrZeorNull())
        etEmpRestDay.setText(offsetViewId, salaryDetialItemBeanBean.restDay.toString())
        tvEmpOverTimeBonus.text = salaryDetialItemBeanBean._overtimeBonus.format2DecimalStrZeorNull()
        isInfoUpdating = false
    }

    /**
     * Local overload that skips the EditText whose id equals `offsetViewId`. For example, while
     * the user types in `etEmpWorkTime`, its text and caret stay as they are, while the other
     * fields and `tvEmpOverTimeBonus` are refreshed from the record.
     */
    private fun EditText.setText(offsetViewId: Int, text: String?) {
        if (offsetViewId != this.id) {
            this.setText(text)
        }
    }


    override fun contentId(): Int = R.layout.activity_salary_info

    private fun getEditData(): RequestBody {
        // Must run first so the body reflects what is on screen, not the values loaded from the
        // intent.
        updateInfos()
        return getRequestJson(salaryDetialItemBeanBean)
    }

    private fun updateInfos() {
        // Only non-type-1 records keep an hourly wage, stored on the shop model. An employee with
        // `passExam` 1 who enters 25 gets `passHourWage` 25.0. With `passExam` 0, the same entry
        // sets `failHourWage` instead.
        if (salaryDetialItemBeanBean.type != 1) {
            val wage = etEmpHourSalary.getDoubleValue()
            if (salaryDetialItemBeanBean.employee.passExam > 0) {
                salaryDetialItemBeanBean.shopModel.passHourWage = wage
            } else {
                salaryDetialItemBeanBean.shopModel.failHourWage = wage
            }
        }
        salaryDetialItemBeanBean.workTime = etEmpWorkTime.getDoubleValue()
        salaryDetialItemBeanBean.lateTime = etEmpWorkTimeLate.getIntValue()
        // The setters written here (`baseSalary`, `attendanceBonus`) are not the names read for
        // display (`mBaseSalary`, `_attendanceBonus`). Those display names are the ones shown on
        // the next redraw.
        salaryDetialItemBeanBean.baseSalary = etEmpBaseSalary.getDoubleValue()
        salaryDetialItemBeanBean.overtime = etEmpOvertime.getDoubleValue()
        salaryDetialItemBeanBean.deliveryBonus = etEmpOverTimeDelivery.getDoubleValue()
        salaryDetialItemBeanBean.attendanceBonus = etEmpAttendanceBonus.getDoubleValue()
        salaryDetialItemBeanBean.assessmentBonus = etEmpAssessmentBonus.getDoubleValue()
        salaryDetialItemBeanBean.jobRaise = etEmpJobRaise.getDoubleValue()
        salaryDetialItemBeanBean.achievementBonus = etEmpAchievementBonus.getDoubleValue()
        salaryDetialItemBeanBean.otherBonus = etEmpBonus.getDoubleValue()
        salaryDetialItemBeanBean.late = etEmpDeductionLate.getDoubleValue()
        salaryDetialItemBeanBean.neglect = etEmpDeductionCompletion.getDoubleValue()
        salaryDetialItemBeanBean.empInsurance = etEmpDeductionInsurance.getDoubleValue()
        salaryDetialItemBeanBean.empFund = etEmpDeductionFund.getDoubleValue()
        salaryDetialItemBeanBean.consumption = etEmpDeductionConsume.getDoubleValue()
        salaryDetialItemBeanBean.otherDeduction = etEmpDeductionOther.getDoubleValue()
        salaryDetialItemBeanBean.consumptionRemark = etEmpDeductionConsumeMark.getValue()
        salaryDetialItemBeanBean.otherDeductionRemark = etEmpDeductionOtherMark.getValue()
        salaryDetialItemBeanBean.notOptTime = etEmpNotWorkTimeSup.getDoubleValue()
        salaryDetialItemBeanBean.annualLeave = etEmpAnnualLeaveSup.getDoubleValue()
        salaryDetialItemBeanBean.restDay = etEmpRestDay.getIntValue()
        salaryDetialItemBeanBean.notOptRemark = etEmpWorkMark.getValue()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Runs after each edit in any watched field. It writes the whole form into the record, then
     * redraws from the record while leaving the focused field alone.
     */
    override fun afterTextChanged(s: Editable?) {
        // 更新数据的时候不进行监听
        if (isInfoUpdating) {
            // This skip is what stops the `setText` calls inside `initViewsByData` from
            // re-entering this method without end.
            return;
        }
        // 更新数据
        updateInfos()
        // The focused view's id tells `initViewsByData` which field to skip. Its caret position is
        // saved first, because the redraw can move the caret.
        val focusView = this.window.decorView.findFocus()
        val isEditText = focusView is EditText
        val selectStart = if (isEditText) (focusView as EditText).selectionStart else 0
        initViewsByData(focusView.id)
        // Focus is requested again on the same view, in case the redraw took it away.
        focusView.requestFocus()
        // 防止光标丢失
        if (isEditText && selectStart < (focusView as EditText).text.toString().length) {
            focusView.setSelection(selectStart);
        }


    }
}
