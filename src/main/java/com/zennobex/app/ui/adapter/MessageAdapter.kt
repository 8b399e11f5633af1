/*
 * Binds one message per row by splitting its content at the first newline into a title and a body,
 * then coloring the title by the result code. When content is empty the alert text becomes the
 * title, the body text is cleared, and the title block is pinned to both the top and bottom of the
 * row. Otherwise it is pinned only to the top. The body's visibility flag and the send time are
 * set last in every case.
 */
package com.zennobex.app.ui.adapter

import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.MessageInfoBean
import com.zennobex.app.extensions.getColorCompat

class MessageAdapter(data: ArrayList<MessageInfoBean> = arrayListOf()) :
    MyBaseRecyclerAdapterHelper<MessageInfoBean, MyBaseViewHolder>(R.layout.item_rv_message, data) {

    override fun convert(helper: MyBaseViewHolder, item: MessageInfoBean) {
        // Result 1 maps to color_999, 2 to main_blue and 3 to color_reject; any other value falls
        // back to main_blue, the same as 2.
        val titleColor = when (item.result) {
            1 -> mContext.getColorCompat(R.color.color_999)
            2 -> mContext.getColorCompat(R.color.main_blue)
            3 -> mContext.getColorCompat(R.color.color_reject)
            else -> mContext.getColorCompat(R.color.main_blue)
        }
        val llItemMsgTitle = helper.getView<LinearLayout>(R.id.llItemMsgTitle)
        // A fresh params object is built on every bind so that a bottom constraint set for an
        // empty-content row does not stay on a recycled view that later shows a body.
        val titleParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // The title block is pinned to the top of the row.
        titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        // Pinning the bottom as well as the top lets the single title line sit between both parent
        // edges.
        if (item.content.isEmpty()) {
            helper.setText(R.id.tvItemMsgTitle, item.alert)
            helper.setText(R.id.tvItemMsgContent, "")
            titleParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            // indexOf gives -1 when there is no newline; a newline at index 0 also fails the
            // endIndex > 0 test, so the whole content becomes the title.
            val endIndex = item.content.indexOf("\n")
            // Example: content "Hi\nBody" gives endIndex 2 and title "Hi"; content without a
            // newline is all title.
            val titleStr = item.content.substring(0, if (endIndex > 0) endIndex else item.content.length)
            helper.setText(R.id.tvItemMsgTitle, titleStr)
            // Skips the newline after the title when there is one. For "Hi\nBody" (length 7),
            // startIndex becomes 3 and the body is "Body". For "Hi", the test 2 >= 3 fails,
            // startIndex stays 2 and the body is empty.
            var startIndex = titleStr.length
            if (item.content.length >= (titleStr.length + 1))
                startIndex += 1
            // Keeps startIndex at most the content length so substring never goes out of range.
            startIndex =
                if (startIndex > item.content.length - 1) item.content.length else startIndex
            helper.setText(R.id.tvItemMsgContent, item.content.substring(startIndex))
        }
        // Applied after the branch so the bottom constraint exists only in the empty-content case.
        llItemMsgTitle.layoutParams = titleParams
        helper.setGone(R.id.tvItemMsgContent, item.content.isNotEmpty())
        helper.setTextColor(R.id.tvItemMsgTitle, titleColor)
        helper.setText(R.id.tvItemMsgSendTime, item.createDate)
    }
}
