package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.EmpVoucherDetail
import com.zennobex.app.extensions.format2DecimalStr

/**
 * Shows each voucher entry's date as year-month-day and its amount as formatted by
 * format2DecimalStr.
 */
class CouponAdapter(private val list: List<EmpVoucherDetail> = arrayListOf()) : MyBaseRecyclerAdapterHelper<EmpVoucherDetail, MyBaseViewHolder>(R.layout.item_coupin, list) {
    override fun convert(helper: MyBaseViewHolder, item: EmpVoucherDetail) {
        helper.apply {
            setText(R.id.tvItemCouponTime, "${item.year}-${item.month}-${item.day}")
            val amountString = item.amount.format2DecimalStr()
            // Only positive amounts get a leading "+"; zero and negative amounts are shown as
            // formatted.
            setText(R.id.tvItemCouponCount, if (item.amount > 0) "+${amountString}" else amountString)
        }
    }
}
