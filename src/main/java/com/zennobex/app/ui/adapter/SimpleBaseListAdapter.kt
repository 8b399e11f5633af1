/*
 * Shows strings in a popup list, painting every row black except the last, which uses lastColor.
 * setLastTvColor does not refresh the list, so call it before binding or follow it with a notify
 * call.
 */
package com.zennobex.app.ui.adapter

import android.widget.TextView
import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.extensions.getColorCompat

class SimpleBaseListAdapter(mList: ArrayList<String> = ArrayList()) :
        MyBaseRecyclerAdapterHelper<String, MyBaseViewHolder>(R.layout.pop_item_list_simple, mList) {

    /**
     * Holds a color resource id, not a resolved color.
     */
    private var lastColor = R.color.black

    override fun convert(helper: MyBaseViewHolder, item: String) {
        val textView = helper.getView<TextView>(R.id.tvPopSimpleItem)
        textView.text = item
        // With four items, only position 3 gets lastColor. The else branch resets the other rows
        // to black because holders are reused.
        if (helper.adapterPosition == data.size - 1) {
            textView.setTextColor(getColorCompat(
                    mContext, lastColor
            ))
        } else {
            textView.setTextColor(getColorCompat(
                    mContext, R.color.black
            ))
        }
    }

    fun setLastTvColor(resId: Int = R.color.main_blue) {
        lastColor = resId
    }
}
