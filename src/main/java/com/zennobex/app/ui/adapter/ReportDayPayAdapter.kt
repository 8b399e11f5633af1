/*
 * Each pay row shows the pay code with its amount formatted to two decimals. The right side shows
 * either an image, when imgKey is non-empty, or a text view, with the two visibility flags set
 * opposite to each other.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.ReportPayBean
import com.zennobex.app.extensions.format2DecimalStr

class ReportDayPayAdapter(data: ArrayList<ReportPayBean> = arrayListOf()) :
    MyBaseRecyclerAdapterHelper<ReportPayBean, MyBaseViewHolder>(R.layout.item_rv_report, data) {

    override fun convert(helper: MyBaseViewHolder, item: ReportPayBean) {
        helper.setText(R.id.tvItemTitle, "${item.payCode}(${format2DecimalStr(item.amount)})")
        val isPicShow = !item.imgKey.isNullOrEmpty()
        helper.setGone(R.id.tvItemRight, !isPicShow)
        helper.setGone(R.id.ivItemRight, isPicShow)
        // The image is requested only when a key exists; its URL is the fixed image host plus
        // imgKey.
        if (isPicShow)
            helper.setImageUrl(R.id.ivItemRight, "http://img.storefront.example/" + item.imgKey)
        // Both right-side views register child clicks on every row, so the handler gets whichever
        // one is shown.
        helper.addOnClickListener(R.id.tvItemRight)
        helper.addOnClickListener(R.id.ivItemRight)
    }
}
