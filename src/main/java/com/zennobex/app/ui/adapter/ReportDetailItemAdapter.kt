/*
 * Binds each ReportPayInfoBean row of item_rv_report with a title of pay code and amount, then
 * shows either a picture from the first image key or the right-hand text. The image view is
 * registered as a child click.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.ReportPayInfoBean

class ReportDetailItemAdapter(data: ArrayList<ReportPayInfoBean> = ArrayList()) :
        MyBaseRecyclerAdapterHelper<ReportPayInfoBean, MyBaseViewHolder>(R.layout.item_rv_report, data) {
    override fun convert(helper: MyBaseViewHolder, item: ReportPayInfoBean) {
        // For example, payCode "A1" with amount 5 gives "A1(5)".
        helper.setText(R.id.tvItemTitle, "${item.payCode}(${item.amount})")
        val imgKeyList = item.imgKeyList
        // Show the first image when there is one, otherwise the text on the right
        val noPic = imgKeyList == null || imgKeyList.isEmpty()
        // The two setGone calls always take opposite flags, so the text and image views switch
        // together.
        helper.setGone(R.id.tvItemRight, noPic)
        helper.setGone(R.id.ivItemRight, !noPic)
        if (!noPic) {
            // noPic is false here, so the list is non-empty and the empty fallback never applies.
            // Only the first key is used, so keys [k1, k2] load the host prefix plus k1.
            helper.setImageUrl(R.id.ivItemRight, "http://img.shop.example/" + (imgKeyList?.get(0) ?: ""))
        }
        helper.addOnClickListener(R.id.ivItemRight)
    }
}
