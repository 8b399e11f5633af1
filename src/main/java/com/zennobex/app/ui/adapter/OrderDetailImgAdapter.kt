/*
 * Shows order-detail images in a two-type list. Type 1 rows load a rounded image from the fixed
 * image host plus item.url. Type 2 rows use the add layout and get no binding here. A listener
 * registered through setIvLongClickListener is attached to each type-1 image during binding. It
 * should therefore be set before rows bind, because rows bound earlier get no handler until they
 * are rebound.
 */
package com.zennobex.app.ui.adapter

import android.widget.ImageView
import com.zennobex.app.R
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.OrderDetailImgMultiItemBean
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

class OrderDetailImgAdapter(mList: MutableList<OrderDetailImgMultiItemBean> = mutableListOf()) :
    BaseMultiItemQuickAdapter<OrderDetailImgMultiItemBean, MyBaseViewHolder>(mList) {

    init {
        // These type numbers must match the item type each OrderDetailImgMultiItemBean reports, or
        // no layout is found for it.
        addItemType(1, R.layout.item_order_detail_img)
        addItemType(2, R.layout.item_order_detail_img_add)
    }

    private var longClickListener: OnItemLongClickListener? = null

    fun setIvLongClickListener(longClickListener: OnItemLongClickListener) {
        this.longClickListener = longClickListener
    }

    override fun convert(helper: MyBaseViewHolder, item: OrderDetailImgMultiItemBean) {
        when (helper.itemViewType) {
            1 -> {
                helper.setRoundImageUrl(R.id.ivItemOrderDetail, "http://img.storefront.example/" + item.url)
                // 模拟onItemLongClick
                val iv = helper.getView<ImageView>(R.id.ivItemOrderDetail)
                longClickListener?.let {
                    // adapterPosition is read when the press happens, not at bind time, so the
                    // reported position follows later list changes.
                    iv.setOnLongClickListener { _ ->
                        it.onLongClick(helper.adapterPosition)
                    }
                }
            }
        }
    }

    /**
     * The returned Boolean becomes the long-click result; true marks the press as consumed.
     */
    interface OnItemLongClickListener {
        fun onLongClick(position: Int): Boolean
    }
}
