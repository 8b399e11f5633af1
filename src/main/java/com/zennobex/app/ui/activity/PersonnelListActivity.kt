/*
 * Shows the employee list in one of two modes read from the launching intent. In STATUS_NORMAL a
 * title-bar button adds an employee and tapping a row opens its details. In STATUS_CALL the button
 * is hidden and tapping a row offers to call that row's mobile number once the CALL_PHONE
 * permission is granted. The list is fetched in onResume, so it reloads every time the screen
 * returns to the front, including after the detail screen closes.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import android.view.View
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.PERSONNAL_LIST_STATUS
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.callPhone
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.requestPermission
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.ui.adapter.PersonnelAdapter
import com.zennobex.app.ui.weight.CommonDialog
import kotlinx.android.synthetic.main.activity_personnel_list.*
import kotlinx.android.synthetic.main.include_title_bar.*

/**
 * 伙伴列表
 */
class PersonnelListActivity : BaseActivity() {
    private var supportId = 0
    private var showStatus = PERSONNAL_LIST_STATUS.STATUS_NORMAL
    // Lateinit because the adapter is built with showStatus; initViews must assign it before
    // onResume fetches data.
    private lateinit var mAdapter: PersonnelAdapter

    override fun contentId(): Int = R.layout.activity_personnel_list

    override fun initViews() {
        initTitle("伙伴列表")
        // A missing extra falls back to STATUS_NORMAL, while a string that is not a constant name
        // makes valueOf throw IllegalArgumentException.
        showStatus = PERSONNAL_LIST_STATUS.valueOf(intent?.getStringExtra("PERSONNAL_LIST_STATUS") ?: PERSONNAL_LIST_STATUS.STATUS_NORMAL.name)
        // Defaults to 0 when the extra is absent.
        supportId = intent.getIntExtra("PERSONNAL_LIST_SUPPORT_ID", 0)
        bar_tv_right.text = "添加"
        bar_tv_right.setOnClickListener {
            startActivity(Intent(this, PersonnelDetailActivity::class.java))
        }

        rvPersonnelList.initLinearLayouManger()
        rvPersonnelList.addDecoration()
        mAdapter = PersonnelAdapter(showStatus)
        mAdapter.bindToRecyclerView(rvPersonnelList)
        mAdapter.setEmptyView(R.layout.include_no_data)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            var bean = mAdapter.data[position]
            when (showStatus) {
                PERSONNAL_LIST_STATUS.STATUS_NORMAL -> {
                    // The row's bean is passed under KEY_EMPLOYEE_BEAN; the add button starts the
                    // same screen without it.
                    startActivity(Intent(this, PersonnelDetailActivity::class.java).putExtra("KEY_EMPLOYEE_BEAN", bean))
                }
                PERSONNAL_LIST_STATUS.STATUS_CALL -> {
                    showCallDialog(bean.mobile)
                }
            }
        }
        // Runs after the status is read, so the title-bar button matches the mode.
        initViewByStatus()
    }

    override fun onResume() {
        super.onResume()
        getPersonnelList()
    }

    private fun initViewByStatus() {
        when (showStatus) {
            PERSONNAL_LIST_STATUS.STATUS_NORMAL -> {
                bar_tv_right.visibility = View.VISIBLE
            }
            PERSONNAL_LIST_STATUS.STATUS_CALL -> {
                bar_tv_right.visibility = View.GONE
            }
        }
    }

    private fun getPersonnelList() {
        mApiService.getEmployeeList().sendNetRequest(this) {
            mAdapter.setNewData(it.data)
        }
    }

    private fun showCallDialog(number: String) {
        // The first callback shows a confirmation dialog with the number and dials only when its
        // right button is pressed; the second callback only shows a toast.
        requestPermission(android.Manifest.permission.CALL_PHONE, {
            var dialog = CommonDialog(mContext).setContent(number).setRightText("呼叫")
            dialog.setRightClick(View.OnClickListener {
                dialog.dismiss()
                callPhone(number)
            }).show()

        }, {
            showToast("请先开启权限！")
        })
    }
}
