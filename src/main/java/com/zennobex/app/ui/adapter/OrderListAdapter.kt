/*
 * Each order row shows the type name, the order and arrival dates behind fixed Chinese labels, and
 * the amount formatted by format2DecimalStr.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.OrderItemBean
import com.zennobex.app.extensions.format2DecimalStr

class OrderListAdapter(val mList: MutableList<OrderItemBean> = mutableListOf()) :
    MyBaseRecyclerAdapterHelper<OrderItemBean, MyBaseViewHolder>(R.layout.item_order, mList) {

    override fun convert(helper: MyBaseViewHolder, item: OrderItemBean) {
        helper.setText(R.id.tvitemOrderTitle, item.typeName)
        helper.setText(R.id.tvItemOrderTime, "下单时间：${item.orderDate}")
        helper.setText(R.id.tvItemArrivalTime, "到货时间：${item.arrivalDate}")
        helper.setText(R.id.tvItemOrderAccount, format2DecimalStr(item.amount))
        // Both the delete view and the row container are registered as child clicks. The
        // item-child-click listener set on the adapter tells them apart by view id.
        helper.addOnClickListener(R.id.tv_item_del)
        helper.addOnClickListener(R.id.llOrderItemContainer)
    }
}
