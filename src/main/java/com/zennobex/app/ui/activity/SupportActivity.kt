/*
 * Shows the list of support requests from listBackupApply and lets the user open the applicant
 * list for one entry. The list reloads on every onResume. Tapping an entry records its position
 * and passes that entry's applyList and id as intent extras. When a SupportRefreshEvent arrives,
 * the list is fetched again, and the entry at the recorded position is posted back as
 * SupportRefreshData for the applicant screen.
 */
package com.zennobex.app.ui.activity

import android.content.Intent
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.SupportRefreshData
import com.zennobex.app.event.SupportRefreshEvent
import com.zennobex.app.extensions.eventBus
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.postEvent
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.ui.adapter.SupportListAdapter
import kotlinx.android.synthetic.main.activity_support.*
import kotlinx.android.synthetic.main.include_title_bar.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SupportActivity : BaseActivity() {

    /**
     * Index of the last tapped entry. It stays at -1 until the first tap, and onEvent ignores
     * refresh events while it is negative.
     */
    private var currentJumpPosition = -1

    private lateinit var mAdapter: SupportListAdapter

    override fun initViews() {
        initTitle("支援")
        bar_tv_right.text = "发起支援"
        bar_tv_right.setOnClickListener { startActivity(Intent(this, RequestSupportActivity::class.java)) }
        rvSupport.initLinearLayouManger()
        mAdapter = SupportListAdapter()
        mAdapter.bindToRecyclerView(rvSupport)
        mAdapter.setEmptyView(R.layout.include_no_data)
        // The position is stored before the detail screen starts, so a later SupportRefreshEvent
        // can look up the same index after reloading.
        mAdapter.setOnItemClickListener { _, _, position ->
            currentJumpPosition = position
            val intent = Intent(this, SupportPersonListActivity::class.java)
            val supportPersonList = mAdapter.data[position].applyList
            // These two keys must match the ones SupportPersonListActivity reads. The list is read
            // back there as a Serializable extra.
            intent.putExtra("PERSONNAL_LIST_SUPPORT_LIST", supportPersonList)
            intent.putExtra("PERSONNAL_LIST_SUPPORT_ID", mAdapter.data[position].id)
            startActivity(intent)
        }
        // The guard keeps a repeated initViews call from registering this subscriber twice, which
        // EventBus reports as an error.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume, not only once in initViews, picks up changes made on other
        // screens when the user comes back.
        getSupportList()
    }

    override fun contentId(): Int {
        return R.layout.activity_support
    }

    private fun getSupportList() {
        mApiService.listBackupApply()
                .sendNetRequest(this, { response ->
                    if (response.data != null)
                        // A null data field clears the adapter instead, which lets the empty view
                        // set in initViews appear.
                        mAdapter.setNewData(response.data!!)
                    else
                        mAdapter.clearList()
                })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(data: SupportRefreshEvent) {
        if (currentJumpPosition < 0)
            return
        mApiService.listBackupApply()
                .sendNetRequest(this, { response ->
                    if (response.data != null)
                        mAdapter.setNewData(response.data!!)
                    else
                        mAdapter.clearList()

                    // The entry is matched by index, not by id, and the reloaded list may be
                    // shorter. For example, with position 3 and only 3 entries, nothing is posted.
                    if (mAdapter.data.size > currentJumpPosition) {
                        val bean = mAdapter.data[currentJumpPosition]
                        // A null applyList is sent as an empty list, so the receiver never gets
                        // null.
                        postEvent(SupportRefreshData(bean.id, bean.applyList ?: ArrayList()))
                    }
                })
    }
}
