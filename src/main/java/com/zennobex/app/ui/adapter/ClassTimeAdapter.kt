/*
 * Binds each ArrangeDetail to a row with a name, an hour count, a time range and an
 * IntervalSelectView for editing the range. For type 0 rows, begin and end times become offsets
 * from the view's startHour and are pushed into the view. Dragging updates the labels live, and on
 * release the new begin, end and hours are written back into the item. Other types show a fixed
 * 00:00-00:00 range and swap in the free label. Clicks and long clicks on either view reach the
 * OnItemClickListener with the bound position.
 */
package com.zennobex.app.ui.adapter

import android.widget.TextView
import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.event.ArrangeDetail
import com.zennobex.app.ui.weight.IntervalSelectView

class ClassTimeAdapter(data: ArrayList<ArrangeDetail> = arrayListOf(), private val isTimeEditable: Boolean = true) :
        MyBaseRecyclerAdapterHelper<ArrangeDetail, MyBaseViewHolder>(R.layout.item_rv_class_time, data) {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int)
    }

    private var listener: OnItemClickListener? = null
    fun setItemClickListeners(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * Formats a fractional hour as HH:MM and treats any fraction as half past, e.g. 9.5 gives
     * "09:30" and 13.0 gives "13:00".
     */
    private fun getHour(hour: Float) = if (hour.toInt() < 10) {
        "0${hour.toInt()}"
    } else {
        "${hour.toInt()}"
    }.let {
        if (hour > hour.toInt()) "$it:30" else "$it:00"
    }

    override fun convert(helper: MyBaseViewHolder, item: ArrangeDetail) {
        // Captured at bind time, so the click callbacks below report this value.
        val pos = helper.adapterPosition
        val intervalSelectView = helper.getView<IntervalSelectView>(R.id.itemIntervalSelectView)
        intervalSelectView.setEditable(isTimeEditable)
        helper.apply {
            setText(R.id.itemClassTimeName, item.employeeName)
            // Keeps only the time after the space; on save the date part is rebuilt from year,
            // month and day.
            val begin = item.begin.split(" ")[1]
            val end = item.end.split(" ")[1]

            intervalSelectView.setOnIntervalClickListener(
                    object : IntervalSelectView.IntervalClickListener {
                        override fun onIntervalClick() {
                            listener?.onItemClick(pos)
                        }

                        override fun onIntervalLongClick() {
                            listener?.onItemLongClick(pos)
                        }
                    })
            if (item.type == 0){
                setText(R.id.itemClassTimeCount,"(${item.hours})")
                // Drops the last colon field, e.g. "09:30:00" becomes "09:30".
                setText(R.id.itemClassTimeArea,"${begin.substring(0, begin.lastIndexOf(":"))}-${end.substring(0, end.lastIndexOf(":"))}")
                setGone(R.id.itemIntervalSelectView, true)
                setGone(R.id.tvItemClassFree, false)
                // Offset in hours from startHour with a half step for :30, e.g. startHour 8 and
                // 09:30 give 1.5.
                var min = (begin.split(":")[0].toInt() - intervalSelectView.startHour).toFloat()
                if (begin.split(":")[1].toInt() == 30) {
                    min += 0.5f
                }

                var max = (end.split(":")[0].toInt() - intervalSelectView.startHour).toFloat()
                if (end.split(":")[1].toInt() == 30) {
                    max += 0.5f
                }

                // Resets the selection only when it differs from what the view already holds.
                if (intervalSelectView.currentMin != min || intervalSelectView.currentMax != max) {
                    intervalSelectView.setSelectedIndex(min, max)
                }

                intervalSelectView.setOnSelectedListener(object : IntervalSelectView.IntervalListener {
                    override fun onIntervalSelectChanging(min: Float, max: Float) {
                        setText(R.id.itemClassTimeCount, "(${max - min})")
                        setText(R.id.itemClassTimeArea, "${getHour(min + intervalSelectView.startHour)}-${getHour(max + intervalSelectView.startHour)}")
                    }

                    override fun afterIntervalSelectChanging(min: Float, max: Float) {
                        // getHour yields HH:MM, so ":00" adds the seconds; hours becomes max minus
                        // min, e.g. 1.5 to 4.0 gives 2.5.
                        item.begin = "${item.year}-${item.month}-${item.day} ${getHour(intervalSelectView.startHour + min)}:00"
                        item.end = "${item.year}-${item.month}-${item.day} ${getHour(intervalSelectView.startHour + max)}:00"
                        item.hours = max.toDouble() - min
                    }
                })
            }else{
                setText(R.id.itemClassTimeArea,"00:00-00:00")
                setText(R.id.itemClassTimeCount,"(0)")
                setGone(R.id.tvItemClassFree,true)
                setGone(R.id.itemIntervalSelectView, false)
            }

            getView<TextView>(R.id.tvItemClassFree).run {
                setOnLongClickListener {
                    listener?.onItemLongClick(pos)
                    true
                }
                setOnClickListener {
                    listener?.onItemClick(pos)
                }
            }
        }
    }
}
