/*
 * Lists the current user's salary records and reloads them from searchSalarySelf on every resume,
 * so changes appear on return. Tapping a row opens SalaryDetailActivity read-only and marked as
 * the user's own. It passes a SalaryDetailIntentBean built from that row's month and year and
 * CommonData.userId.
 */
package com.zennobex.app.ui.activity

import android.content.Intent

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.SalaryDetailIntentBean
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.ui.adapter.MySalaryAdapter
import kotlinx.android.synthetic.main.activity_salary.*

class MySalaryActivity : BaseActivity() {

    // Set in initViews. getDatas writes into it from onResume, so it must be assigned before the
    // first resume.
    private lateinit var mAdapter: MySalaryAdapter
    override fun contentId() = R.layout.activity_salary

    override fun initViews() {
        initTitle("工资列表")
        rvSalaryMy.initLinearLayouManger()
        rvSalaryMy.addDecoration()
        mAdapter = MySalaryAdapter()
        mAdapter.bindToRecyclerView(rvSalaryMy)
        // The empty view appears whenever a load returns no rows.
        mAdapter.setEmptyView(R.layout.include_no_data)
        mAdapter.setOnItemClickListener { _, _, position ->
            val salaryBean = mAdapter.data[position]
            val intent = Intent(this, SalaryDetailActivity::class.java)
            intent.putExtra("KEY_SALARY_DETAIL_EDITABLE", false)
            intent.putExtra("KEY_SALARY_DETAIL_WHERE",
                SalaryDetailIntentBean(
                    salaryBean.month,
                    salaryBean.year,
                    CommonData.userId
                ))
            intent.putExtra("KEY_SALARY_DETAIL_IS_MINE", true)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        getDatas()
    }

    private fun getDatas() {
        mApiService.searchSalarySelf()
            .sendNetRequest(this, {
                mAdapter.setNewData(it.data)
            })
    }
}
