/*
 * Binds StockBean rows with check date and creator name. The delete text and the row container are
 * separate child clicks, so the host can tell a delete tap from a row tap.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.StockBean

class StockListAdapter(val mList: List<StockBean> = ArrayList()) :
        MyBaseRecyclerAdapterHelper<StockBean, MyBaseViewHolder>(R.layout.item_stock, mList) {

    override fun convert(helper: MyBaseViewHolder, item: StockBean) {
        helper.setText(R.id.tv_item_time, item.checkDate)
        helper.setText(R.id.tv_item_creator, item.createUserName)
        helper.addOnClickListener(R.id.tv_item_del)
        helper.addOnClickListener(R.id.llStockItemContainer)
    }
}
