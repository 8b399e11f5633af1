/*
 * Wraps one image URL as a multi-type list item: an empty URL gives item type 2, any other gives
 * 1.
 */
package com.zennobex.app.event

import com.chad.library.adapter.base.entity.MultiItemEntity

class OrderDetailImgMultiItemBean(
        val url: String
            ):MultiItemEntity {
    override fun getItemType(): Int {
        return if (url.isEmpty()) 2 else 1
    }
}
