/*
 * Each cash-check result row shows the fixed label 现金盘点 on the left and the amount on the right.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.CashCheckResBean

class ReportCashCheckAdapter(data: ArrayList<CashCheckResBean> = arrayListOf()) :
    MyBaseRecyclerAdapterHelper<CashCheckResBean, MyBaseViewHolder>(R.layout.item_rv_report_receive, data) {

    override fun convert(helper: MyBaseViewHolder, item: CashCheckResBean) {
        helper.setText(R.id.tvItemReceiveLeft, "现金盘点")
        // The amount is printed through a string template without format2DecimalStr, so its
        // decimals follow the value's default string form.
        helper.setText(R.id.tvItemReceiveRight, "${item.amount}")
    }
}
