/*
 * Shows the salary detail layout under its title; it loads and binds no data.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity

class MySalaryDetailActivity : BaseActivity() {

    override fun contentId() = R.layout.activity_my_salary_detail

    override fun initViews() {
        initTitle("工资详情")
    }
}
