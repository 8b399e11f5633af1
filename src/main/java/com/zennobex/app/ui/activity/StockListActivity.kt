/*
 * Lists the stock checks of one year and month and lets the user delete one or open it in
 * StockDetailActivity. The title shows the chosen month; tapping it opens a year-month picker
 * whose callback reloads the list and stores the choice. onResume reloads with the stored values,
 * so the list refreshes on first show and on return from the detail screen.
 */
package com.zennobex.app.ui.activity

import android.content.Intent

import cn.qqtheme.framework.picker.DateTimePicker

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.click
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.yearMonthSelectPop
import com.zennobex.app.ui.adapter.StockListAdapter
import com.zennobex.app.utils.DateUtils

import kotlinx.android.synthetic.main.activity_stork_list.*
import kotlinx.android.synthetic.main.include_title_bar.*

class StockListActivity : BaseActivity() {

    override fun contentId(): Int {
        return R.layout.activity_stork_list
    }

    private val mAdapter = StockListAdapter()

    private var currentYear = DateUtils.getCurrentYear()
    // getCurrentMonth() plus one is the value shown in the title and sent to getStockList.
    private var currentMonth = DateUtils.getCurrentMonth() + 1

    private lateinit var monthDialog: DateTimePicker

    override fun initViews() {

        bar_left.click { finish() }
        bar_center.text = "${currentYear}年${currentMonth}月"
        bar_tv_right.text = "添加"

        rv_stock_list.initLinearLayouManger()
        rv_stock_list.addDecoration()
        mAdapter.bindToRecyclerView(rv_stock_list)
        mAdapter.setEmptyView(R.layout.include_no_data)

        // The picked values are fetched first and then stored, so the next onResume reloads the
        // same month.
        monthDialog = yearMonthSelectPop { year, month ->
            bar_center.text = "${year}年${month}月"
            getData(year.toInt(), month.toInt())
            currentYear = year.toInt()
            currentMonth = month.toInt()
        }

        bar_center.click { monthDialog.show() }

        // Any child view other than the delete button opens the detail screen with the row's bean,
        // which makes that screen skip its own fetch.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_item_del) {
                deleteData(position)

            } else {
                val intent = Intent(this, StockDetailActivity::class.java)
                intent.putExtra("KEY_STOCK_ITEM_BEAN", mAdapter.data[position])
                startActivity(intent)
            }
        }

        bar_tv_right.click {
            // No extra is passed, so the detail screen loads a new check from the server.
            startActivity(Intent(this, StockDetailActivity::class.java))
        }

    }

    override fun onResume() {
        super.onResume()
        getData()
    }

    private fun getData(year: Int = currentYear, month: Int = currentMonth) {
        mApiService.getStockList(year, month)
            .sendNetRequest(this, {
                mAdapter.setNewData(it.data)
            })
    }

    // The bean is read at tap time; its id and timestamp are what the delete request sends.
    private fun deleteData(position: Int) {
        mAdapter.data[position].run {
            mApiService.deleteItemCheck(id, timestamp)
                .sendNetRequest(this@StockListActivity, {
                    if (it.status) {
                        // The row is removed only when the response status is true, wherever it
                        // stands by then (an earlier delete or a reload may have moved it).
                        mAdapter.remove(this@run)
                    }
                })
        }
    }

}
