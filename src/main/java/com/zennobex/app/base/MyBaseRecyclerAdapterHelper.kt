/*
 * Adapter base that adds clearing every row with a full refresh, and removing by value. That finds
 * the item's first index and hands it to the index-based remove, and does nothing for absent
 * items.
 */
package com.zennobex.app.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * adapter 基类
 */
abstract class MyBaseRecyclerAdapterHelper<T, H : BaseViewHolder>(layoutResId: Int, data: List<T>) : BaseQuickAdapter<T, H>(layoutResId, data) {
    /**
     * 清空列表
     */
    fun clearList() {
        data.clear()
        notifyDataSetChanged()
    }

    fun remove(item: T) {
        if (data.contains(item))
            remove(data.indexOf(item))
    }
}
