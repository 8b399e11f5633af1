/*
 * Records a cash count by denomination for one day. The work type comes from the intent, and the
 * fields are pre-filled with the summed counts of earlier checks, which are also passed in the
 * intent. On save, each field is read as a count, with an empty field counting as zero, and a
 * total value is computed. These are sent with the day's date, taken from the extras or defaulting
 * to today. On success, a RefreshDailyDatas event is posted before the screen finishes, so
 * listeners can reload the daily data.
 */
package com.zennobex.app.ui.activity

import android.widget.EditText

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.CashCheckResBean
import com.zennobex.app.event.CrashCheckReqBean
import com.zennobex.app.event.RefreshDailyDatas
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.value
import com.zennobex.app.utils.DateUtils
import kotlinx.android.synthetic.main.activity_add_crash_check.*

class AddCrashCheckActivity : BaseActivity() {

    // The work type is set in initViews before the save button can call submit, which sends it in
    // the request.
    private var mode = ""
    override fun initViews() {
        initTitle("现金盘点")
        // The extra is required, because the !! throws when it is absent.
        mode = intent.getStringExtra("KEY_REPORT_DAILY_WORKTYPE")!!
        tvAddCrashMode.text = mode
        saveCrash.setOnClickListener {
            submit()
        }
        initOld()
    }

    // Pre-fills each denomination field with the summed counts of the previous checks
    private fun initOld() {
        // The extra must be a list of CashCheckResBean. An empty list gives sums of zero, which
        // leaves every field blank.
        var oldCheck = intent.getSerializableExtra("KEY_REPORT_CRASH_CHECK") as ArrayList<CashCheckResBean>
        val rmb100 = oldCheck.sumBy { it.rmb100 }
        val rmb50 = oldCheck.sumBy { it.rmb50 }
        val rmb20 = oldCheck.sumBy { it.rmb20 }
        val rmb10 = oldCheck.sumBy { it.rmb10 }
        val rmb5 = oldCheck.sumBy { it.rmb5 }
        val rmb1 = oldCheck.sumBy { it.rmb1 }
        val rmb05 = oldCheck.sumBy { it.rmb05 }
        val rmb01 = oldCheck.sumBy { it.rmb01 }
        // A zero sum shows as an empty field rather than "0". getEtNumber reads an empty field
        // back as zero, so the saved count is the same.
        tvAddCrash100.setText(if (rmb100 > 0) rmb100.toString() else "")
        tvAddCrash50.setText(if (rmb50 > 0) rmb50.toString() else "")
        tvAddCrash20.setText(if (rmb20 > 0) rmb20.toString() else "")
        tvAddCrash10.setText(if (rmb10 > 0) rmb10.toString() else "")
        tvAddCrash5.setText(if (rmb5 > 0) rmb5.toString() else "")
        tvAddCrash1.setText(if (rmb1 > 0) rmb1.toString() else "")
        tvAddCrash05.setText(if (rmb05 > 0) rmb05.toString() else "")
        tvAddCrash01.setText(if (rmb01 > 0) rmb01.toString() else "")

    }


    private fun submit() {
        // Missing date extras fall back to the current year, month and day from DateUtils.
        var year = intent.getIntExtra("KEY_YEAR", DateUtils.currentYear)
        var month = intent.getIntExtra("KEY_MONTH", DateUtils.currentMonth)
        var day = intent.getIntExtra("KEY_DAY", DateUtils.currentDay)
        // Each count is a whole number, and an empty field contributes zero.
        val rmb100 = getEtNumber(tvAddCrash100)
        val rmb50 = getEtNumber(tvAddCrash50)
        val rmb20 = getEtNumber(tvAddCrash20)
        val rmb10 = getEtNumber(tvAddCrash10)
        val rmb5 = getEtNumber(tvAddCrash5)
        val rmb1 = getEtNumber(tvAddCrash1)
        val rmb05 = getEtNumber(tvAddCrash05)
        val rmb01 = getEtNumber(tvAddCrash01)
        // Counts are multiplied by face value, with the jiao fields as fractions; for example
        // 2×100 + 3×0.5 = 201.5. Dimes are divided by 10 rather than multiplied by 0.1, which
        // would leave residue such as 3×0.1 = 0.30000000000000004.
        val total = rmb100 * 100 +
                rmb50 * 50 +
                rmb20 * 20 +
                rmb10 * 10 +
                rmb5 * 5 +
                rmb1 +
                rmb05 * 0.5 +
                rmb01 / 10.0
        // The counts are sent as entered, not multiplied by face value, next to the computed
        // Double total and the date parts.
        val requestJson = getRequestJson(
            CrashCheckReqBean(
                mode,
                rmb100,
                rmb50,
                rmb20,
                rmb10,
                rmb5,
                rmb1,
                rmb05,
                rmb01,
                total,
                year, month, day
            )
        )
        // The event is posted before finish, so screens listening for RefreshDailyDatas get it
        // while this activity closes.
        mApiService.addCrashCheck(requestJson).sendNetRequest(this) {
            showToast("添加成功")
            postEvent(RefreshDailyDatas())
            finish()
        }
    }

    // For example, "" gives 0 and "12" gives 12. Any non-empty text goes through String.toInt.
    private fun getEtNumber(et: EditText): Int {
        return if (et.value.isEmpty()) 0 else et.value.toInt()
    }

    override fun contentId(): Int {
        return R.layout.activity_add_crash_check
    }
}
