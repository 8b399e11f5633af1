/*
 * A screen where the user picks a year and month and enters an email address, then asks the server
 * to email a report for that month to that address. The intent extra "type" chooses which of two
 * report requests is sent. The address field is prefilled from the value saved by SPUtils. The
 * address is saved again only after a send succeeds, and then the screen closes.
 */
package com.zennobex.app.ui.activity

import cn.qqtheme.framework.picker.DateTimePicker

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.SPUtils
import com.zennobex.app.extensions.isEmail
import com.zennobex.app.extensions.mAppContext
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.value
import com.zennobex.app.extensions.yearMonthSelectPop

import kotlinx.android.synthetic.main.activity_report_sms.*

import kotlin.properties.Delegates

class ReportSmsActivity : BaseActivity() {
    /**
     * SPUtils key for the last address that was sent to successfully. initViews reads it and
     * sendSms writes it.
     */
    private val EMS_ADDRESS = "EMS_ADDRESS"
    val type_report = 1
    val type_arrange = 2
    /**
     * Stays 0 until initViews runs. After that, 1 (type_report) picks the monthly report request
     * and any other value picks the arrange request.
     */
    private var type: Int = 0
    private var dialog: DateTimePicker by Delegates.notNull()
    /**
     * year and month stay 0 until the picker callback sets them. That callback is also the only
     * code here that fills etEmsTime, which the send button requires to be non-empty.
     */
    private var year: Int = 0
    private var month: Int = 0
    override fun contentId(): Int {
        return R.layout.activity_report_sms
    }

    override fun initViews() {
        // The picker is built once here and reused on every tap of etEmsTime.
        dialog = yearMonthSelectPop { year, month ->
            this@ReportSmsActivity.year = year.toInt()
            this@ReportSmsActivity.month = month.toInt()
            etEmsTime.setText(year + "-" + month)
        }
        // A missing intent or extra falls back to type_report.
        type = intent?.getIntExtra("type", type_report) ?: type_report
        initTitle(if (type == type_report) "月度报表" else "考勤报表")
        btnEmsSend.setOnClickListener {
            // The time must be non-empty, and the address must be non-empty and pass isEmail.
            // Otherwise only an error toast is shown.
            if (etEmsTime.value.isNotEmpty() && etEmsAddress.value.isNotEmpty() && etEmsAddress.value.isEmail()) {
                sendSms()
            } else {
                showToast("输入有误")
            }
        }
        etEmsTime.setOnClickListener {
            dialog.show()
        }
        // The default "" leaves the field blank on first use.
        etEmsAddress.setText(SPUtils.get(mAppContext, EMS_ADDRESS, "") as String)
    }

    private fun sendSms() {
        if (type == type_report) {
            mApiService.reportSendEms(
                year, month,
                etEmsAddress.value
            )
                .sendNetRequest(this, {
                    showToast("发送成功");
                    // Saving only on success means a failed send never overwrites the stored
                    // address.
                    SPUtils.put(mAppContext, EMS_ADDRESS, etEmsAddress.value);
                    finish()
                })
        } else {
            mApiService.reportArrangeEms(
                year, month,
                etEmsAddress.value
            )
                .sendNetRequest(this, {
                    showToast("发送成功")
                    SPUtils.put(mAppContext, EMS_ADDRESS, etEmsAddress.value);
                    finish()
                })
        }
    }
}
