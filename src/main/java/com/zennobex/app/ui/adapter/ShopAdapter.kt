/*
 * Binds ShopInfoResData rows into item_rv_store, showing only the shop name, and registers no
 * child click views.
 */
package com.zennobex.app.ui.adapter

import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.ShopInfoResData

class ShopAdapter(data: ArrayList<ShopInfoResData> = ArrayList()) :
        MyBaseRecyclerAdapterHelper<ShopInfoResData, MyBaseViewHolder>(R.layout.item_rv_store, data) {
    override fun convert(helper: MyBaseViewHolder, item: ShopInfoResData) {
        helper.setText(R.id.tvItemStoreName, item.shopName)
    }
}
