/*
 * Binds SalaryDetialItemBean rows with shop name, formatted total salary, work time and late
 * minutes. The salary view's visibility is set from CommonData.isAdminOrManagerPermission().
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.SalaryDetialItemBean
import com.zennobex.app.extensions.format2DecimalStr

class SalaryDetailSelectListAdapter(list: List<SalaryDetialItemBean> = ArrayList()) :
        MyBaseRecyclerAdapterHelper<SalaryDetialItemBean, MyBaseViewHolder>(R.layout.item_salary_detail_select_list, list) {

    override fun convert(helper: MyBaseViewHolder, item: SalaryDetialItemBean) {
        helper.setText(R.id.tvItemShopName, item.shopModel.shopName)
        helper.setText(R.id.tvItemMoney, format2DecimalStr(item.totalSalary))
        // The permission is read on every bind, so a change in it shows only after the rows are
        // rebound.
        helper.setGone(R.id.tvItemMoney, CommonData.isAdminOrManagerPermission())
        helper.setText(R.id.tvItemWorkTime, item.workTime.toString())
        // For example, lateTime 15 gives "15分钟".
        helper.setText(R.id.tvItemLate, "${item.lateTime}分钟")
    }
}
