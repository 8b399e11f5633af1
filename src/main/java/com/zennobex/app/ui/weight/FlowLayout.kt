/*
 * ViewGroup that places children left to right in rows and starts a new row when the next child
 * would pass the right padding. The same spacing separates items in a row and rows from one
 * another. onMeasure and onLayout walk the children in the same order, skip GONE ones and apply
 * the same wrap test against the content width, so the measured height fits the rows that are laid
 * out. setFlowLayout replaces all children with styled TextViews built from a list of strings.
 */
package com.zennobex.app.ui.weight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zennobex.app.R

/**
 * 流式布局: children are placed left to right and wrap to a new row when the width runs out.
 */
class FlowLayout : ViewGroup {

    /**
     * Gap in pixels, converted from 10dp. It is used both between items on a row and between rows.
     */
    private val spacing = context.dp2px(10f)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * One TextView per item, in list order; a click hands the TextView and its item to onClick.
     */
    fun setFlowLayout(items: List<String>, onClick: (view: TextView, item: String) -> Unit) {
        // Old children are removed first, so each call replaces the list rather than adding to it.
        removeAllViews()
        items.forEach { item ->
            val textView = TextView(context).apply {
                text = item
                textSize = 14f
                setTextColor(ContextCompat.getColor(context, R.color.color_999))
                setBackgroundResource(R.drawable.shape_corner_gray)
                setPadding(context.dp2px(12f), context.dp2px(5f), context.dp2px(12f), context.dp2px(5f))
            }
            // The lambda captures its own item, so each click reports the string that its TextView
            // shows.
            textView.setOnClickListener { onClick(textView, item) }
            addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
    }

    /**
     * The cast holds only while the children are the TextViews added by setFlowLayout.
     */
    fun getTextView(index: Int): TextView {
        return getChildAt(index) as TextView
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        // Width that one row may fill, inside the horizontal padding.
        val maxLineWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var totalHeight = 0
        var maxWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // Worked example: with 300 available, a spacing of 30 and three children 120 wide, the
            // row grows to 120 and then 270. The third child would make 420, so it wraps.
            // lineWidth > 0 keeps an oversized first child on its row instead of creating an empty
            // row. With an UNSPECIFIED width nothing ever wraps.
            if (lineWidth > 0 && widthMode != MeasureSpec.UNSPECIFIED && lineWidth + spacing + childWidth > maxLineWidth) {
                // 换行
                maxWidth = maxOf(maxWidth, lineWidth)
                // The finished row's height and the spacing below it are added only when a wrap
                // closes the row.
                totalHeight += lineHeight + spacing
                lineWidth = childWidth
                lineHeight = childHeight
            } else {
                lineWidth += (if (lineWidth > 0) spacing else 0) + childWidth
                lineHeight = maxOf(lineHeight, childHeight)
            }
        }
        // The last row has no wrap to close it, so its width and height are added after the loop.
        maxWidth = maxOf(maxWidth, lineWidth)
        totalHeight += lineHeight
        // resolveSize takes the exact size when the spec is EXACTLY and caps the content size when
        // it is AT_MOST.
        setMeasuredDimension(
            resolveSize(maxWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(totalHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Right limit in the parent's own coordinates, since the children are placed relative to
        // this view.
        val maxRight = r - l - paddingRight
        var left = paddingLeft
        var top = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // left > paddingLeft keeps the first child of each row on that row, even when it is
            // wider than the space available.
            if (left > paddingLeft && left + childWidth > maxRight) {
                left = paddingLeft
                top += lineHeight + spacing
                lineHeight = 0
            }
            child.layout(left, top, left + childWidth, top + childHeight)
            // left moves past the child and the trailing spacing, so the wrap test above compares
            // left plus the next width with the limit, as onMeasure does.
            left += childWidth + spacing
            lineHeight = maxOf(lineHeight, childHeight)
        }
    }
}
