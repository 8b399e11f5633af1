/*
 * Lists goods orders for one month, starting at the current month, and reloads that month from
 * listOrderGoods on every resume. Tapping the title opens a year-month picker. The chosen month is
 * loaded, shown in the title and kept in currentYear and currentMonth, so later resumes reload it.
 * Child clicks on a row either delete it through deleteOrderGoods or open OrderDetailActivity with
 * the row's bean, and the right title button opens that screen with no bean for a new order.
 */
package com.zennobex.app.ui.activity

import android.content.Intent

import cn.qqtheme.framework.picker.DateTimePicker

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.yearMonthSelectPop
import com.zennobex.app.ui.adapter.OrderListAdapter
import com.zennobex.app.utils.DateUtils
import kotlinx.android.synthetic.main.activity_order_list.*
import kotlinx.android.synthetic.main.include_title_bar.*

class OrderListActivity : BaseActivity() {

    private lateinit var monthDialog: DateTimePicker

    private var currentYear = DateUtils.currentYear

    // DateUtils.currentMonth is shifted by one so that it matches the month later stored from the
    // picker and sent to listOrderGoods.
    private var currentMonth = DateUtils.currentMonth + 1

    private val mAdapter = OrderListAdapter()

    override fun contentId(): Int {
        return R.layout.activity_order_list
    }

    override fun initViews() {
        initTitle("$currentYear" + "年" + "$currentMonth" + "月")
        bar_tv_right.text = "添加订货"
        bar_tv_right.setOnClickListener {
            startActivity(Intent(this, OrderDetailActivity::class.java))
        }

        monthDialog = yearMonthSelectPop { year, month ->
            bar_center.text = "$year" + "年" + "$month" + "月"
            getData(year.toInt(), month.toInt())
            currentYear = year.toInt()
            currentMonth = month.toInt()
        }

        bar_center.setOnClickListener {
            monthDialog.show()
        }

        rv_order_list.initLinearLayouManger()
        rv_order_list.addDecoration()
        mAdapter.bindToRecyclerView(rv_order_list)
        mAdapter.setEmptyView(R.layout.include_no_data)
        // Any clickable child other than tv_item_del opens the order for editing, not only a
        // specific edit view.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_item_del) {
                deleteData(position)
            } else {
                val intent = Intent(this, OrderDetailActivity::class.java)
                intent.putExtra("KEY_ORDER_ITEM_BEAN",
                    mAdapter.data[position])
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getData(currentYear, currentMonth)
    }

    private fun getData(year: Int, month: Int) {
        mApiService.listOrderGoods(year, month)
            .sendNetRequest(this, {
                mAdapter.setNewData(it.data)
            }, {
                // On a failed load the list is cleared, so rows of the previously shown month do
                // not stay under a new title.
                mAdapter.clearList()
            })
    }

    private fun deleteData(position: Int) {
        val orderItemBean = mAdapter.data[position]
        mApiService.deleteOrderGoods(orderItemBean.id, orderItemBean.timestamp)
            .sendNetRequest(this, {
                if (it.status) {
                    // Looked up again, since an earlier delete or a reload may have moved the row
                    // while the request was running.
                    mAdapter.remove(orderItemBean)
                }
            })
    }
}
