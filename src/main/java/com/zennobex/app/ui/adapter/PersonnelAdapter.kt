/*
 * Lists employees with an avatar, a name with its mapped level label, and a phone number. The call
 * icon is visible only when status is STATUS_CALL. Selection is kept in each bean's isSelected
 * flag. setSelected clears any earlier choice, marks one row and redraws the whole list, and
 * getSelectedIndex finds the marked row by scanning.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.EmployeeBean
import com.zennobex.app.event.PERSONNAL_LIST_STATUS
import com.zennobex.app.extensions.mapUserLevel

class PersonnelAdapter(
    var status: PERSONNAL_LIST_STATUS = PERSONNAL_LIST_STATUS.STATUS_NORMAL,
    data: ArrayList<EmployeeBean> = arrayListOf()
) :
    MyBaseRecyclerAdapterHelper<EmployeeBean, MyBaseViewHolder>(R.layout.item_rv_personnel, data) {

    override fun convert(helper: MyBaseViewHolder, item: EmployeeBean) {
        // status is read only while binding, so after changing it the caller must notify the
        // adapter for visible rows to update.
        helper.setVisible(R.id.ivPersonnelCall, status == PERSONNAL_LIST_STATUS.STATUS_CALL)
        helper.setCircleImageUrl(R.id.ivPersonnelHeader, "http://img.storefront.example/" + item.imgKey, R.drawable.icon_header_default)
        helper.setText(R.id.tvPersonnelName, "${item.name}(${mapUserLevel[item.level]})")
        helper.setText(R.id.tvPersonnelPhone, item.mobile)
    }

    private fun resetSelected() {
        data.forEach { if (it.isSelected)it.isSelected = false }
    }

    /**
     * Returns the last selected index found, or -1 when no bean is selected.
     */
    fun getSelectedIndex(): Int {
        var index = -1
        data.forEachIndexed { i, e ->
            if (e.isSelected) index = i
        }
        return index
    }

    /**
     * index must be within data's bounds, or the list access throws.
     */
    fun setSelected(index: Int) {
        if (getSelectedIndex() >= 0)
            resetSelected()
        data[index].isSelected = true
        // A full refresh redraws both the row that was cleared and the newly selected one.
        notifyDataSetChanged()
    }
}
