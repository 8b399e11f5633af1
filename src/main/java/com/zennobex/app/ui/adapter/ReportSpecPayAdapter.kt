/*
 * Binds SpecPayResBean rows into the shared item_rv_report layout, with the name and formatted
 * amount in yuan as the title and the same formatted amount on the right.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.SpecPayResBean
import com.zennobex.app.extensions.format2DecimalStr

class ReportSpecPayAdapter(data: ArrayList<SpecPayResBean> = ArrayList()) :
         MyBaseRecyclerAdapterHelper<SpecPayResBean, MyBaseViewHolder>(R.layout.item_rv_report, data) {

    override fun convert(helper: MyBaseViewHolder, item: SpecPayResBean) {
        helper.setText(R.id.tvItemTitle, "${item.name}(${format2DecimalStr(item.amount)}元)")
        helper.setText(R.id.tvItemRight, format2DecimalStr(item.amount))
        // No image is loaded for these rows, and the image slot's flag is set again on each bind.
        helper.setGone(R.id.ivItemRight, false)
    }
}
