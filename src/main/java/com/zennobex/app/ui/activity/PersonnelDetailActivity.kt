/*
 * Runs one screen that either adds a new partner or shows and edits an existing one, chosen by
 * whether an EmployeeBean arrives in the intent under "KEY_EMPLOYEE_BEAN". initViews first calls
 * initByData, which fills the form from the passed bean, or else builds a fresh bean with default
 * levels and the current shop. Each picker popup writes its choice straight into mEmployeeBean and
 * its label. The save button checks the required fields, copies the typed fields into the bean and
 * sends an add or update request. On the edit path, the title-bar action sends a delete request,
 * and each of the three requests closes the screen from its callback.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.DelPersonReqBean
import com.zennobex.app.event.EmployeeBean
import com.zennobex.app.extensions.click
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.extensions.getDoubleValue
import com.zennobex.app.extensions.getKeyByValue
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.getValue
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.mapUserCountry
import com.zennobex.app.extensions.mapUserExam
import com.zennobex.app.extensions.mapUserInsurance
import com.zennobex.app.extensions.mapUserLevel
import com.zennobex.app.extensions.mapUserSex
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showDateSelectPop
import com.zennobex.app.extensions.showSimpleSelectPop
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.yearMonthDaySelectPop
import com.zennobex.app.utils.DateUtils
import kotlinx.android.synthetic.main.activity_personnel_detail.*
import kotlinx.android.synthetic.main.include_title_bar.*

class PersonnelDetailActivity : BaseActivity() {
    // True only when a bean was passed in, which selects the update request over the add request
    // on save.
    private var isEdit = false
    // Assigned in initViews, either by initByData or by the add-mode default, before any click
    // handler can read it.
    private lateinit var mEmployeeBean: EmployeeBean
    override fun contentId(): Int {
        return R.layout.activity_personnel_detail;
    }

    // initByData must run before the add-mode default, because it both sets isEdit and may assign
    // mEmployeeBean itself.
    override fun initViews() {
        initTitle("添加伙伴")
        isEdit = initByData()
        if(!isEdit) {
            mEmployeeBean = EmployeeBean().apply {
                behaviourLevel = 1
                skillLevel = 1
                skillLevel = 1
                // With no current shop both shop fields fall back, to an empty name and id 0.
                shopName = CommonData.getShopBean()?.shopName ?: ""
                shopId = CommonData.getShopBean()?.id ?: 0
            }
        }

        btnSavePersonnel.click {
            if(!isPass()){
                showToast("请正确填写信息")
                return@click
            }
            // Only the length is checked, so any 11-character entry passes this check.
            if(getValue(etPersonnelPhone).length != 11){
                showToast("请正确的手机号")
                return@click
            }
            // In add mode this stays empty until a birthday is picked; in edit mode initByData has
            // already filled it from the stored birthday.
            if(birthdayStr.isEmpty()){
                showToast("请选择生日")
                return@click
            }
            // A new partner gets the current time in all four time fields; an edit only updates
            // updateDate (levelChangeTime moves when the level is changed).
            val currentDateStr = DateUtils.getCurrentLongestStr()
            if (!isEdit) {
                mEmployeeBean.joinedTime = currentDateStr
                mEmployeeBean.createDate = currentDateStr
                mEmployeeBean.levelChangeTime = currentDateStr
            }
            mEmployeeBean.updateDate = currentDateStr
            // Typed fields are read only at save time, whereas the popup fields were written into
            // the bean when they were picked.
            mEmployeeBean.name = getValue(etPersonnelName)
            mEmployeeBean.mobile = getValue(etPersonnelPhone)
            mEmployeeBean.idCard = getValue(etPersonnelIdCard)
            mEmployeeBean.bankName = getValue(etPersonnelCardStore)
            mEmployeeBean.bankAccount = getValue(etPersonnelCardNum)
            mEmployeeBean.annualLeave = getDoubleValue(etAnnualLeaveNum)
            mEmployeeBean.shopFund = getDoubleValue(etPersonnelShopFund)
            mEmployeeBean.empFund = getDoubleValue(etPersonnelEmpFund)
            mEmployeeBean.shopInsurance = getDoubleValue(etPersonnelShopInsurance)
            mEmployeeBean.empInsurance = getDoubleValue(etPersonnelEmpInsurance)
            mEmployeeBean.outCosts = getDoubleValue(etPersonnelEmpOutCosts)
            if(isEdit){
                updateEmploee()
            }else{
                addEmploee()
            }
        }

        // 点击事件
        initClick()
    }

    // 根据传递过来的信息,判断是否可以编辑
    private fun initByData(): Boolean {
        // A missing extra yields null, so the elvis below returns false and the screen stays in
        // add mode; the let block itself always returns true.
        intent.getSerializableExtra("KEY_EMPLOYEE_BEAN")?.let{
            mEmployeeBean = it as EmployeeBean
            initTitle("伙伴详情")
            // The right title-bar action exists only for an existing partner, so delete is never
            // offered while adding.
            bar_tv_right.apply {
                text = "离职"
                click {
                    deleteEmployee()
                }
            }
            etPersonnelName.setText(mEmployeeBean.name)
            etPersonnelPhone.setText(mEmployeeBean.mobile)
            etPersonnelIdCard.setText(mEmployeeBean.idCard)
            etPersonnelCardNum.setText(mEmployeeBean.bankAccount)
            etPersonnelCardStore.setText(mEmployeeBean.bankName)
            etAnnualLeaveNum.setText(mEmployeeBean.annualLeave.format2DecimalStr())

            // Each coded value is shown through its lookup map; a code the map lacks gives no text
            // for that field.
            tvPersonnelLevel.text = mapUserLevel[mEmployeeBean.level]
            tvPersonnelSex.text = mapUserSex[mEmployeeBean.sex] ?: "未选"
            tvPersonnelTechLevel.text = mEmployeeBean.skillLevel.toString()
            tvPersonnelBehaviour.text = mEmployeeBean.behaviourLevel.toString()
            tvPersonnelPass.text = mapUserExam[mEmployeeBean.passExam]
            val mBirthStr = mEmployeeBean.birthDay  // yyyy-MM-dd HH:mm:ss
            // Keeps only the date part: a stored "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd", and a
            // value with no space is kept whole.
            birthdayStr = mBirthStr.split(" ")[0]
            tvPersonnelBirth.text = birthdayStr
            tvPersonnelInsurance.text = mapUserInsurance[mEmployeeBean.isInsurance]
            tvPersonnelFiveInsurance.text = mapUserInsurance[mEmployeeBean.isFiveInsurance]
            tvPersonnelProvidentFund.text = mapUserInsurance[mEmployeeBean.isFund]
            tvPersonnelHousehold.text = mapUserCountry[mEmployeeBean.country]
            // The join date may be null, in which case the field shows an empty string.
            tvPersonnelAddTime.text = mEmployeeBean.groupInsuranceJoinDate?.split(" ")?.get(0) ?: ""

            etPersonnelShopFund.setText(mEmployeeBean.shopFund.format2DecimalStr())
            etPersonnelEmpFund.setText(mEmployeeBean.empFund.format2DecimalStr())
            etPersonnelShopInsurance.setText(mEmployeeBean.shopInsurance.format2DecimalStr())
            etPersonnelEmpInsurance.setText(mEmployeeBean.empInsurance.format2DecimalStr())
            etPersonnelEmpOutCosts.setText(mEmployeeBean.outCosts.format2DecimalStr())
            return true
        }?:return false
    }

    // Passes only when name, phone and ID card are all non-empty; the other fields are not checked
    // here.
    private fun isPass(): Boolean {
        return !(getValue(etPersonnelName).isEmpty()
                || getValue(etPersonnelPhone).isEmpty()
                || getValue(etPersonnelIdCard).isEmpty())
    }

    private fun deleteEmployee() {
        // Identifies the partner by id, as a string, together with the bean's timestamp, then
        // closes the screen from the callback handed to sendNetRequest.
        mApiService.delEmployee(getRequestJson(DelPersonReqBean(mEmployeeBean.id.toString(),mEmployeeBean.timestamp))).sendNetRequest(this, {
            finish()
        })
    }
    private fun addEmploee() {
        // Sends the whole bean as JSON, including the four time fields stamped in the save
        // handler.
        mApiService.addEmployee(getRequestJson(mEmployeeBean)).sendNetRequest(this, {
            finish()
        })
    }
    private fun updateEmploee() {
        mApiService.updateEmployee(getRequestJson(mEmployeeBean)).sendNetRequest(this, {
            finish()
        })
    }

    private fun initClick() {
        tvPersonnelSex.click {
            showSexPop()
        }
        tvPersonnelLevel.click {
            showLevelPop()
        }
        tvPersonnelTechLevel.click {
            showTechLevelPop()
        }
        tvPersonnelBehaviour.click {
            showBehaviourPop()
        }
        tvPersonnelPass.click {
            showExamPop()
        }
        tvPersonnelHousehold.click {
            showCountryPop()
        }
        tvPersonnelInsurance.click {
            showInsurancePop()
        }
        tvPersonnelFiveInsurance.click {
            showFiveInsurancePop()
        }
        tvPersonnelProvidentFund.click {
            showFundPop()
        }
        // 选择生日
        tvPersonnelBirth.click {
            showDateSelectedPop()
        }
        tvPersonnelAddTime.click {
            // Stores the pick as a full timestamp at midnight, "y-m-d 00:00:00", but shows only
            // "y-m-d"; y, m and d are inserted as they arrive, with no padding in this code.
            this@PersonnelDetailActivity.yearMonthDaySelectPop { y, m, d ->
                mEmployeeBean.groupInsuranceJoinDate = "$y-$m-$d 00:00:00"
                tvPersonnelAddTime.text = "$y-$m-$d"
            }.show()

        }
    }



    private fun showSexPop() {
        // The options are the map's values, and the picked text is turned back into its key, so a
        // text with no key stores 0.
        showSimpleSelectPop(this@PersonnelDetailActivity, mapUserSex.map { it.value } as ArrayList<String>) { index, selectedStr ->
            tvPersonnelSex.text = selectedStr
            mEmployeeBean.sex = mapUserSex.getKeyByValue(selectedStr) ?: 0
        }
    }

    private fun showLevelPop() {
        // The labels are listed here directly, not read from mapUserLevel, so each must match a
        // value in that map, or the level is saved as 0.
        showSimpleSelectPop(this@PersonnelDetailActivity, arrayListOf("未选择","计时人员", "实习服务员", "服务员", "训练员", "店副理", "资深店副理", "实习店经理", "店经理")) { index, selectedStr ->
            tvPersonnelLevel.text = selectedStr
            val level = mapUserLevel.getKeyByValue(selectedStr) ?: 0
            // levelChangeTime moves only on a real change; picking the level the bean already has
            // leaves it as it was.
            if (level != mEmployeeBean.level) mEmployeeBean.levelChangeTime = DateUtils.getCurrentLongestStr()
            mEmployeeBean.level = level
        }
    }

    private fun showTechLevelPop() {
        showSimpleSelectPop(this@PersonnelDetailActivity, arrayListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")) { index, selectedStr ->
            tvPersonnelTechLevel.text = selectedStr
            // The list index is zero-based and the levels start at 1, so picking "4" (index 3)
            // stores 4.
            mEmployeeBean.skillLevel = index+1
        }
    }

    private fun showBehaviourPop() {
        showSimpleSelectPop(this@PersonnelDetailActivity, arrayListOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10")) { index, selectedStr ->
            tvPersonnelBehaviour.text = selectedStr
            // Same index-to-level mapping as the skill level: index 0 to 9 gives 1 to 10.
            mEmployeeBean.behaviourLevel = index+1
        }
    }

    private fun showExamPop() {
        showSimpleSelectPop(this@PersonnelDetailActivity, mapUserExam.map { it.value } as ArrayList<String>) { index, selectedStr ->
            tvPersonnelPass.text = selectedStr
            mEmployeeBean.passExam = mapUserExam.getKeyByValue(selectedStr) ?: 0
        }
    }

    private fun showCountryPop() {
        showSimpleSelectPop(this@PersonnelDetailActivity, mapUserCountry.map { it.value } as ArrayList<String>) { index, selectedStr ->
            tvPersonnelHousehold.text = selectedStr
            // Country keys are strings, so the fallback for an unmatched label is "0" rather than
            // 0.
            mEmployeeBean.country = mapUserCountry.getKeyByValue(selectedStr) ?: "0"
        }
    }

    // The same insurance map feeds this picker and the five-insurance and fund pickers, so all
    // three share one set of options and codes.
    private fun showInsurancePop() {
        showSimpleSelectPop(this@PersonnelDetailActivity, mapUserInsurance.map { it.value } as ArrayList<String>) { index, selectedStr ->
            tvPersonnelInsurance.text = selectedStr
            mEmployeeBean.isInsurance = mapUserInsurance.getKeyByValue(selectedStr) ?: 0
        }
    }

    private fun showFiveInsurancePop() {
        showSimpleSelectPop(this@PersonnelDetailActivity, mapUserInsurance.map { it.value } as ArrayList<String>) { index, selectedStr ->
            tvPersonnelFiveInsurance.text = selectedStr
            mEmployeeBean.isFiveInsurance = mapUserInsurance.getKeyByValue(selectedStr) ?: 0
        }
    }

    private fun showFundPop() {
        showSimpleSelectPop(this@PersonnelDetailActivity, mapUserInsurance.map { it.value } as ArrayList<String>) { index, selectedStr ->
            tvPersonnelProvidentFund.text = selectedStr
            mEmployeeBean.isFund = mapUserInsurance.getKeyByValue(selectedStr) ?: 0
        }
    }

    // Read by the save handler as the "birthday chosen" check; it holds the date alone after
    // loading and the full midnight timestamp after a pick.
    private var birthdayStr = ""
    fun showDateSelectedPop() {
        showDateSelectPop { y, m, d ->
            val birStr = "$y-$m-$d"
            tvPersonnelBirth.text = birStr
            // The bean's birthDay changes only here, so an edit without a new pick sends the
            // stored birthday back unchanged.
            birthdayStr = "$y-$m-$d 00:00:00"
            mEmployeeBean.birthDay = birthdayStr
        }
    }


}
