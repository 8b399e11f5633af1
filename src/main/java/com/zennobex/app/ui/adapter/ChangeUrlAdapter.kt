/*
 * Lists candidate base URLs, one per row, and appends a fixed marker to the row whose text equals
 * API.BASE_URL, flagging that row among the others.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.net.API

class ChangeUrlAdapter(data: List<String> = arrayListOf()) : MyBaseRecyclerAdapterHelper<String,MyBaseViewHolder>(R.layout.item_change_url,data){
    override fun convert(helper: MyBaseViewHolder, item: String) {
        helper.setText(R.id.tvItemChangeUrl, "$item${if (item == API.BASE_URL) "(当前使用)" else ""}")
    }
}
