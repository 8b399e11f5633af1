/*
 * Lets the user edit a shop's salary settings, using the ShopInfoResData passed in the launching
 * intent. initViews stores that object in shopResBean and fills the seven level-wage fields plus
 * the hourly, base, fund and insurance fields from it. On save, update writes the field values
 * back into the same object and sends it to updateShop. On a successful response, a toast shows
 * and the activity closes.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.ShopInfoResData
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.extensions.getDoubleValue
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import kotlinx.android.synthetic.main.activity_shop_salary_setting.*

class ShopSalarySettingActivity : BaseActivity(){

    private lateinit var shopResBean: ShopInfoResData

    override fun contentId(): Int = R.layout.activity_shop_salary_setting

    override fun initViews() {
        initTitle("薪资设置")
        // The cast throws if the extra is missing or of another type, so the bean must be present
        // before initData or update touch it.
        shopResBean = intent.getSerializableExtra("INTENT_SHOP_RES_BEAN") as ShopInfoResData
        initData()
        btnSalarySettingSave.setOnClickListener { update() }
    }

    private fun initData() {
        // Only levels 1 to 7 have a field; entries with any other level are not shown. If two
        // entries share a level, the field shows the later one's wage.
        shopResBean.salaryInfoList.forEach {
            when(it.level){
                1 -> etSalaryLevel1.setText(it.wage.toString())
                2 -> etSalaryLevel2.setText(it.wage.toString())
                3 -> etSalaryLevel3.setText(it.wage.toString())
                4 -> etSalaryLevel4.setText(it.wage.toString())
                5 -> etSalaryLevel5.setText(it.wage.toString())
                6 -> etSalaryLevel6.setText(it.wage.toString())
                7 -> etSalaryLevel7.setText(it.wage.toString())
            }
        }
        // The scalar amounts go through format2DecimalStr, while the level wages above use plain
        // toString.
        etPassHourSalary.setText(shopResBean.passHourWage.format2DecimalStr())
        etFailHourSalary.setText(shopResBean.failHourWage.format2DecimalStr())
        etBaseSalary.setText(shopResBean.baseWage.format2DecimalStr())
        etEmpFund.setText(shopResBean.empFund.format2DecimalStr())
        etShopFund.setText(shopResBean.shopFund.format2DecimalStr())
        etEmpInsurance.setText(shopResBean.empInsurance.format2DecimalStr())
        etShopInsurance.setText(shopResBean.shopInsurance.format2DecimalStr())

    }


    private fun update() {
        // Entries are changed in place, and only existing entries are written, so a level with no
        // entry in the list drops whatever was typed into its field.
        shopResBean.salaryInfoList.forEach {
            when(it.level){
                1 -> it.wage = getDoubleValue(etSalaryLevel1)
                2 -> it.wage = getDoubleValue(etSalaryLevel2)
                3 -> it.wage = getDoubleValue(etSalaryLevel3)
                4 -> it.wage = getDoubleValue(etSalaryLevel4)
                5 -> it.wage = getDoubleValue(etSalaryLevel5)
                6 -> it.wage = getDoubleValue(etSalaryLevel6)
                7 -> it.wage = getDoubleValue(etSalaryLevel7)
            }
        }
        shopResBean.baseWage = getDoubleValue(etBaseSalary)
        shopResBean.passHourWage = getDoubleValue(etPassHourSalary)
        shopResBean.failHourWage = getDoubleValue(etFailHourSalary)
        shopResBean.empFund = getDoubleValue(etEmpFund)
        shopResBean.shopFund = getDoubleValue(etShopFund)
        shopResBean.empInsurance = getDoubleValue(etEmpInsurance)
        shopResBean.shopInsurance = getDoubleValue(etShopInsurance)

        // The bean is already modified before the request is sent; the toast and finish run only
        // in the success callback.
        mApiService.updateShop(body = shopResBean.getRequestJson()).sendNetRequest(this, {
            showToast("更新成功")
            finish()
        })
    }
}
