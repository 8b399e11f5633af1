/*
 * Shows one user's salary detail records for the month and year passed in by the launching screen,
 * split into two lists, and opens an edit screen when a row is tapped. initViews reads the
 * parcelable and wires both RecyclerViews. onResume then calls getDetail, which fills the two
 * adapters from one API response. The detail is fetched again each time the screen resumes.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.SalaryDetailIntentBean
import com.zennobex.app.event.SalaryDetialItemBean
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.ui.adapter.SalaryDetailSelectListAdapter
import kotlinx.android.synthetic.main.activity_salary_detail_select_edit.*

class SalaryDetailSelectEditActivity : BaseActivity() {
    private val mShopAdapter = SalaryDetailSelectListAdapter()
    private val mBackupAdapter = SalaryDetailSelectListAdapter()
    // Set in initViews and read by getDetail; onResume runs after initViews, so the lateinit value
    // is set before getDetail reads it.
    private lateinit var intentBean: SalaryDetailIntentBean

    override fun contentId(): Int {
        return R.layout.activity_salary_detail_select_edit
    }

    override fun initViews() {
        initTitle("详情列表")
        // SalaryListManagerActivity uses this same key when it starts SalaryDetailActivity.
        intentBean = intent.getParcelableExtra("KEY_SALARY_DETAIL_WHERE")
        rvSalaryDetailListShop.initLinearLayouManger()
        rvSalaryDetailListBackup.initLinearLayouManger()
        mShopAdapter.bindToRecyclerView(rvSalaryDetailListShop)
        mBackupAdapter.bindToRecyclerView(rvSalaryDetailListBackup)
        // Both adapters send a tapped row to the same edit screen; a null item from getItem is
        // ignored.
        mShopAdapter.setOnItemClickListener { _, _, i ->
            val item = mShopAdapter.getItem(i)
            if (item != null) {
                jumpEdit(item)
            }
        }
        mBackupAdapter.setOnItemClickListener { _, _, i ->
            val item = mBackupAdapter.getItem(i)
            if (item != null) {
                jumpEdit(item)
            }
        }
    }

    private fun jumpEdit(salaryDetialItemBean: SalaryDetialItemBean) {
        val intent = Intent(this, SalaryDetailEditActivity::class.java)
        intent.putExtra("KEY_SALARY_LIST_INTENT_SHOP_DETAIL", salaryDetialItemBean)
        startActivity(intent)
    }

    // Reloading here rather than in initViews refreshes the lists after returning from
    // SalaryDetailEditActivity.
    override fun onResume() {
        super.onResume()
        getDetail()
    }

    private fun getDetail() {
        mApiService.manageUserSalary(intentBean.userId, intentBean.month, intentBean.year)
            .sendNetRequest(this, {
                // Falls back to the time list when there is no shop list
                val shopList = it.data.shopList
                val list = if (shopList.isNullOrEmpty())
                    it.data.timeList
                else
                    it.data.shopList
                mShopAdapter.setNewData(list)
                // The backup list is set on its own and does not take part in the shop/time
                // fallback.
                mBackupAdapter.setNewData(it.data.backupList)
            })
    }

}
