/*
 * Salary list adapter whose rows show only each bean's year and month.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.MySalaryBean

class MySalaryAdapter(data: ArrayList<MySalaryBean> = arrayListOf()) :
    MyBaseRecyclerAdapterHelper<MySalaryBean, MyBaseViewHolder>(R.layout.item_rv_my_salary, data) {

    override fun convert(helper: MyBaseViewHolder, item: MySalaryBean) {
        // Year and month are inserted unpadded before the 年 and 月 characters; no other bean field
        // is displayed.
        helper.setText(R.id.tvSalaryTime, "${item.year}年${item.month}月")
    }
}
