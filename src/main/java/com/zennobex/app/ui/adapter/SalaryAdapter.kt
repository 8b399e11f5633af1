/*
 * Binds SalaryResBean rows into item_rv_salary with a rounded avatar built from the image key, the
 * employee name, and the shop and backup hours.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.SalaryResBean

class SalaryAdapter(data: ArrayList<SalaryResBean> = ArrayList()) :
        MyBaseRecyclerAdapterHelper<SalaryResBean, MyBaseViewHolder>(R.layout.item_rv_salary, data) {

    override fun convert(helper: MyBaseViewHolder, item: SalaryResBean) {
        helper.setRoundImageUrl(R.id.ivPersonnelHeader, "http://img.shop.example/${item.imgKey}", R.drawable.icon_header_default)
        helper.setText(R.id.tvPersonnelName, item.empName)
        // For example, shopTime 8 and backupTime 2 give "工时：8小时 支援：2小时".
        helper.setText(R.id.tvPersonnelSalary, "工时：${item.shopTime}小时 支援：${item.backupTime}小时")
    }
}
