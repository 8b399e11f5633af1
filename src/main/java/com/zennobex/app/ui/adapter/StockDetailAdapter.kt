/*
 * Lists stock items with an editable quantity, recomputing each item's amount from num and price
 * as the user types and reporting each change through OnEditNumListener. Edits write straight into
 * the ItemStock objects of mList, so after onChange the host can read the updated values from that
 * list. The plus and minus icons are registered as child clicks for the host.
 */
package com.zennobex.app.ui.adapter

import android.widget.EditText
import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.ItemStock
import com.zennobex.app.extensions.bigMul
import com.zennobex.app.extensions.format1DecimalStr
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.extensions.setPoint

class StockDetailAdapter(val mList: List<ItemStock> = ArrayList()) :
        MyBaseRecyclerAdapterHelper<ItemStock, MyBaseViewHolder>(R.layout.item_stock_detail, mList) {

    interface OnEditNumListener {
        fun onChange()
    }

    /**
     * Holds a single listener that setChangeListener replaces. While it is null, edits still
     * update the item.
     */
    private var listener: OnEditNumListener? = null

    fun setChangeListener(listener: OnEditNumListener) {
        this.listener = listener
    }

    override fun convert(helper: MyBaseViewHolder, item: ItemStock) {
        helper.setText(R.id.tvItemName, item.itemName)
        helper.setText(R.id.tvItemMeasurement, "库存数量 (${item.unit})")
        helper.setText(R.id.etItemNumber, format1DecimalStr(item.num))
        helper.addOnClickListener(R.id.ivItemAdd)
        helper.addOnClickListener(R.id.ivItemMinus)
        // Rows are not recycled, so the callback attached through setPoint keeps working on this
        // row's item and helper.
        helper.setIsRecyclable(false)
        val etItemNumber = helper.getView<EditText>(R.id.etItemNumber)
        helper.setText(R.id.tvItemMoney, format2DecimalStr(item.amount))
        etItemNumber.setPoint {
            try {
                // Text that does not parse as a Double, including an empty field, sets num to 0.0.
                item.num = it.toString().toDouble()
            } catch (e: Exception) {
                item.num = 0.0
            }
            // The money view is updated in place, not through a notify call.
            item.amount = bigMul(item.num, item.price)
            helper.setText(R.id.tvItemMoney, format2DecimalStr(item.amount))
            // Fires only after item.num and item.amount hold the new values.
            listener?.onChange()
        }
        helper.setGone(R.id.tvItemMoney, CommonData.isAdminOrManagerPermission())
    }
}
