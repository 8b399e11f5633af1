/*
 * A single-column wheel picker built on the WheelPicker base class. The wheel shows whatever list
 * dataList holds when makeCenterView runs. Scrolling stores the index in selectIndex and reports
 * it to wheelListener. onSubmit then reports the stored index and its string to selectedListener.
 * The setters return this, so configuration calls can be chained.
 */
package com.zennobex.app.ui.weight

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.qqtheme.framework.picker.WheelPicker
import cn.qqtheme.framework.widget.WheelView

class WheelListPicker(activity: Activity) : WheelPicker(activity) {

    private var wheelListener: OnWheelChangeListener?= null
    private var selectedListener: OnSelectedListener?= null
    var dataList: ArrayList<String> = ArrayList()
    /**
     * Starts at 0 to match the initial item passed to setItems, so submitting without scrolling
     * reports the first entry; with an empty list, the lookup in onSubmit throws
     * IndexOutOfBoundsException.
     */
    private var selectIndex = 0

    override fun makeCenterView(): View {
        val ll = LinearLayout(activity)
        ll.orientation = LinearLayout.HORIZONTAL
        ll.gravity = Gravity.CENTER
        val wheelView = createWheelView()
        wheelView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)
        wheelView.setItems(dataList, 0)
        wheelView.setOnItemSelectListener(object: WheelView.OnItemSelectListener {
            override fun onSelected(index: Int) {
                selectIndex = index
                // Fires on every wheel change, before any submit.
                wheelListener?.onSelectedWheeled(index, dataList[index])
            }

        })
        ll.addView(wheelView)

        return ll
    }

    override fun onSubmit() {
        super.onSubmit()
        // The base class handles submit first, then the stored index is reported.
        selectedListener?.onSelectedListener(selectIndex, dataList[selectIndex])
    }

    /**
     * 设置数据集合
     */
    fun setWheelList(list: ArrayList<String>): WheelListPicker {
        // The list is kept as the same reference, not copied.
        dataList = list
        return this
    }

    /**
     * 操作滚轮变动
     */
    fun setOnWheeledChangeListener(listener: OnWheelChangeListener): WheelListPicker {
        wheelListener = listener
        return this
    }

    /**
     * 选中回调
     */
    fun setOnSelectedChangeListener(listener: OnSelectedListener) : WheelListPicker {
        selectedListener = listener
        return this
    }

    /**
     * 提交确定文本
     */
    fun submitText(text: String): WheelListPicker {
        // Sets the confirm button text through the base class and returns this picker for
        // chaining.
        super.setSubmitText(text)
        return this
    }

    /**
     * 取消
     */
    fun cancelText(text: String): WheelListPicker {
        super.setCancelText(text)
        return this
    }

    /**
     * Notified each time the wheel settles on a new index.
     */
    interface OnWheelChangeListener {

        /**变化的下标以及值*/
        fun onSelectedWheeled(index: Int, selectedStr: String)
    }

    /**
     * Notified only when the user confirms the selection.
     */
    interface OnSelectedListener {
        fun onSelectedListener(index: Int, selectedStr: String)
    }

}
