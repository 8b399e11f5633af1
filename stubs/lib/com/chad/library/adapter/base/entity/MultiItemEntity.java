// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (that library is not served by
// any registry): an item that tells BaseMultiItemQuickAdapter which view type it is.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
