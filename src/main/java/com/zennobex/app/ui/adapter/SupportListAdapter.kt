/*
 * Binds each support request into an item_rv_support row, showing its start and end times, the
 * requested headcount, the number of responses and the send time.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.SupportInfoResBean

class SupportListAdapter(data: ArrayList<SupportInfoResBean> = arrayListOf()) :
    MyBaseRecyclerAdapterHelper<SupportInfoResBean, MyBaseViewHolder>(R.layout.item_rv_support, data){
    override fun convert(helper: MyBaseViewHolder, item: SupportInfoResBean) {
        helper.setText(R.id.tvItemStartTime, item.begin)
        helper.setText(R.id.tvItemEndTime, item.end)
        helper.setText(R.id.tvItemDemand, "${item.empNum}")
        // The response count is the size of applyList, or 0 when that list is null.
        helper.setText(R.id.tvItemResponse, "${item.applyList?.size ?: 0}")
        helper.setText(R.id.tvSupportSendTime, item.createDate)
    }
}
