/*
 * Binds each RolesInfoBean into item_rv_role as a single line of text.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.RolesInfoBean

class RoleAdapter(data: ArrayList<RolesInfoBean> = ArrayList()) :
        MyBaseRecyclerAdapterHelper<RolesInfoBean, MyBaseViewHolder>(R.layout.item_rv_role, data) {
    override fun convert(helper: MyBaseViewHolder, item: RolesInfoBean) {
        // For example, region "East", description "Manager" and three shops in shopList give
        // "East-Manager(3店)".
        helper.setText(R.id.tvItemRole, "${item.regionName}-${item.description}(${item.shopList.size}店)")
    }
}
