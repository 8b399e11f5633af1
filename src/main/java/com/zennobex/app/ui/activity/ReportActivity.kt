/*
 * Entry screen for reports with four rows: day, month, and two SMS reports that share
 * ReportSmsActivity and are told apart by the "type" extra, 1 or 2. Each row's visibility depends
 * on a permission check.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.extensions.gone
import kotlinx.android.synthetic.main.activity_report.*

/**
 * 报表统计
 */
class ReportActivity : BaseActivity() {
    override fun contentId(): Int = R.layout.activity_report

    override fun initViews() {
        initTitle("报表统计")
        llReportDay.setOnClickListener {
            startActivity(Intent(this, ReportDayActivity::class.java))
        }
        llReportMonth.setOnClickListener {
            startActivity(Intent(this, ReportMonthActivity::class.java))
        }
        llReportAmount.setOnClickListener {
            startActivity(Intent(this, ReportSmsActivity::class.java)
                    .putExtra("type", 1))
        }
        llReportArrange.setOnClickListener {
            startActivity(Intent(this, ReportSmsActivity::class.java)
                    .putExtra("type", 2))
        }
        // Each row's visibility comes from a CommonData check passed to the gone extension: the
        // month and amount rows use the admin-or-manager check, and the arrange row uses the
        // edit-permission check.
        llReportMonth.gone(CommonData.isAdminOrManagerPermission())
        llReportAmount.gone(CommonData.isAdminOrManagerPermission())
        llReportArrange.gone(CommonData.isHasEditPermission())
    }
}
