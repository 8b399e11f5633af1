/*
 * Shows the applicants for one support request and lets the user accept or remove each one after a
 * confirmation dialog. The applicant list and the request id arrive as intent extras from the
 * support list screen. A confirmed choice calls handleLaunch and, on success, posts
 * SupportRefreshEvent. The list screen answers by reloading and posting SupportRefreshData, which
 * onEvent here uses to replace the shown list. The screen updates only when both activities are
 * registered on the event bus, since the new list travels that round trip.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.SupportApplyInfoBean
import com.zennobex.app.event.SupportRefreshData
import com.zennobex.app.event.SupportRefreshEvent
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.eventBus
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.ui.adapter.SupportPersonnelAdapter
import com.zennobex.app.ui.weight.MyDialog
import kotlinx.android.synthetic.main.activity_support_person_list.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SupportPersonListActivity : BaseActivity() {

    private lateinit var mAdapter: SupportPersonnelAdapter
    private var supportId: Int = 0

    override fun initViews() {
        initTitle("选择支援者")
        rvPersonnelList.initLinearLayouManger()
        rvPersonnelList.addDecoration()
        rvPersonnelList.itemAnimator?.changeDuration = 0
        mAdapter = SupportPersonnelAdapter()
        mAdapter.bindToRecyclerView(rvPersonnelList)
        // Falls back to 0 when the extra is missing.
        supportId = intent.getIntExtra("PERSONNAL_LIST_SUPPORT_ID", 0)
        (intent.getSerializableExtra("PERSONNAL_LIST_SUPPORT_LIST") as ArrayList<SupportApplyInfoBean>?)?.apply {
            mAdapter.setNewData(this)
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            val itemBean = mAdapter.data[position]
            // isSelected picks the dialog: an unselected applicant is offered for acceptance and a
            // selected one for removal.
            if (!itemBean.isSelected) {
                showSupportPop(position, itemBean)
            } else {
                showSupportDeletePop(position, itemBean)
            }
        }
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    override fun contentId(): Int {
        return R.layout.activity_support_person_list
    }

    private fun showSupportPop(position: Int, selectBean: SupportApplyInfoBean) {
        val pop = MyDialog(mContext)
        pop.title("选择" + selectBean.emp?.name + "到店支援？")
        pop.button("确定") {
            checkToSupport(position, selectBean)
        }
        pop.button("取消")
        pop.show()
    }

    private fun showSupportDeletePop(position: Int, selectBean: SupportApplyInfoBean) {
        val pop = MyDialog(mContext)
        pop.title("是否把" + selectBean.emp?.name + "从名单中移除？")
        pop.button("确定") {
            // Passing 1 turns the same request into a removal.
            checkToSupport(position, selectBean, 1)
        }
        pop.button("取消")
        pop.show()
    }

    /**
     * result defaults to 2, which means accept; the removal dialog passes 1, as the comment in the
     * request states.
     */
    private fun checkToSupport(position: Int, selectBean: SupportApplyInfoBean, result: Int = 2) {
        mApiService.handleLaunch(
                        backupApplyId = selectBean.id,
                        timestamp = selectBean.timestamp,
                        //result: 2 同意, 1 移除
                        result = result)
                .sendNetRequest(this, {
                    // The success callback does not touch the adapter. The updated list only comes
                    // back through SupportRefreshData after the list screen reloads.
                    postEvent(SupportRefreshEvent())
                    // The toast appears right away, before the refreshed list arrives.
                    showToast("操作成功")
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: SupportRefreshData) {
        // Replaces the whole list, so each row's isSelected comes from the reloaded server data
        // and not from local taps.
        mAdapter.setNewData(data.data)
        supportId = data.supportId
    }
}
