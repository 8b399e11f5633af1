/*
 * Hosts one standalone IntervalSelectView and a RecyclerView of ten rows, each holding its own
 * IntervalSelectView, and prints the selected range as text while the user drags. Both places add
 * the float bounds reported by the view to the first entry of a list holding 8 through 23. Only
 * that first value, 8, affects the output. The click, long-click and end-of-drag callbacks are
 * left empty.
 */
package com.zennobex.app.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zennobex.app.R
import com.zennobex.app.base.MyBaseRecyclerAdapterHelper
import com.zennobex.app.base.MyBaseViewHolder
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.ui.weight.IntervalSelectView
import kotlinx.android.synthetic.main.activity_test.*

class TestActivity : AppCompatActivity() {
    private val list = ArrayList<Int>();
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        // Fills 8 through 23 inclusive, 16 values.
        for (i in 8..23) list.add(i)
        testIntervalSelectView.onIntervalClickListener = object : IntervalSelectView.IntervalClickListener {
            override fun onIntervalClick() {

            }

            override fun onIntervalLongClick() {

            }
        }
        testIntervalSelectView.onSelectedListener = object : IntervalSelectView.IntervalListener {
            override fun onIntervalSelectChanging(left: Float, right: Float) {
                // Only list[0] is used as an offset: left 1.5 and right 3.0 show 9.5-11.0.
                tvTest.text = "${list[0] + left}-${list[0] + right}"
            }

            override fun afterIntervalSelectChanging(left: Float, right: Float) {

            }

        }

        rvTest.initLinearLayouManger()
        MyTestAdapter().apply {
            bindToRecyclerView(rvTest)
        }
    }

    // Row data is fixed at 1 to 10. convert never reads the item value, so every row shows the
    // same range logic.
    class MyTestAdapter : MyBaseRecyclerAdapterHelper<Int, MyBaseViewHolder>(R.layout.item_rv_class_time, arrayListOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)) {
        /**
         * The adapter keeps its own 8..23 list because a nested class cannot reach the activity's
         * instance field.
         */
        private val list = ArrayList<Int>()
        init {
            for (i in 8..23) {
                list.add(i)
            }
        }
        override fun convert(helper: MyBaseViewHolder, item: Int) {
            // Listeners are set again on every bind, so a recycled holder always reports to its
            // current helper.
            helper.getView<IntervalSelectView>(R.id.itemIntervalSelectView).apply {
                onIntervalClickListener = object : IntervalSelectView.IntervalClickListener {
                    override fun onIntervalClick() {

                    }

                    override fun onIntervalLongClick() {

                    }
                }
                onSelectedListener = object : IntervalSelectView.IntervalListener {
                    override fun onIntervalSelectChanging(left: Float, right: Float) {
                        // Each row writes to the text view in its own holder, using the same
                        // offset as the standalone view above.
                        helper.setText(R.id.itemClassTimeArea, "${list[0] + left}    ${list[0] + right}")
                    }

                    override fun afterIntervalSelectChanging(left: Float, right: Float) {

                    }

                }
            }
        }
    }
}
