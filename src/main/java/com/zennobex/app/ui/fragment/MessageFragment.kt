/*
 * Shows the message list and opens a detail screen for a tapped message. The list is fetched on
 * every resume and on each pull-to-refresh. A successful fetch replaces the adapter data, and a
 * failed one shows a toast; both stop the refresh spinner. The adapter is created in initDatas, so
 * that method must run before any fetch result arrives.
 */
package com.zennobex.app.ui.fragment

import android.content.Intent
import com.zennobex.app.R
import com.zennobex.app.base.BaseFragment
import com.zennobex.app.extensions.getRvLinearLayout
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showToast
import com.zennobex.app.ui.activity.MessageDetailActivity
import com.zennobex.app.ui.adapter.MessageAdapter
import kotlinx.android.synthetic.main.fragment_message.*

class MessageFragment : BaseFragment() {

    private lateinit var mAdapter: MessageAdapter

    override fun contentId() = R.layout.fragment_message

    override fun initViews() {
        initTitle("消息")
    }

    override fun initDatas() {
        rvMessage.layoutManager = mActivity.getRvLinearLayout()
        mAdapter = MessageAdapter()
        // The adapter is bound to the RecyclerView first so that setEmptyView has a view to
        // inflate the empty layout into.
        mAdapter.bindToRecyclerView(rvMessage)
        mAdapter.setEmptyView(R.layout.include_no_data)
        mAdapter.setEnableLoadMore(true)
        // The tapped bean is looked up by position in the adapter's current data and passed whole
        // as an extra.
        mAdapter.setOnItemClickListener { _, _, position ->
            val intent = Intent(mActivity, MessageDetailActivity::class.java)
            intent.putExtra("KEY_MESSAGE_BEAN", mAdapter.data[position])
            mActivity.startActivity(intent)
        }

        srlMessage.isRefreshing = false
        srlMessage.setOnRefreshListener { getMessageList() }
    }

    override fun onResume() {
        super.onResume()
        getMessageList()
    }

    private fun getMessageList() {
        mApiService.getMsgList().sendNetRequest(this, {
            srlMessage.isRefreshing = false
            mAdapter.setNewData(it.data)
        }, {
            srlMessage.isRefreshing = false
            showToast(it)
        })
    }
}
