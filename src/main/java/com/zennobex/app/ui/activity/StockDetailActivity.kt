/*
 * Shows one stock check as an editable item list with a running total and a check date, and saves
 * it back. The check comes either as a StockBean in the intent or, when none is passed, from
 * getAddItemCheckData; either way it is held in currentBean and its itemStockList feeds the
 * adapter. Plus/minus taps and the adapter's edit listener both end in updateAcount. Save copies
 * the adapter's list into currentBean and posts it with updateItemCheck.
 */
package com.zennobex.app.ui.activity

import android.widget.TextView

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.StockBean
import com.zennobex.app.extensions.bigAdd
import com.zennobex.app.extensions.bigMul
import com.zennobex.app.extensions.click
import com.zennobex.app.extensions.format2DecimalStr
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.hideSoftKeyboard
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showDateSelectPop
import com.zennobex.app.extensions.showToast
import com.zennobex.app.ui.adapter.StockDetailAdapter
import com.zennobex.app.utils.DateUtils

import kotlinx.android.synthetic.main.activity_stock_detail.*

class StockDetailActivity : BaseActivity() {

    val mAdapter = StockDetailAdapter()

    // Turns false only when the intent carries a bean; it is read after that check to decide
    // whether to fetch from the server.
    private var isNew = true

    // Both header views are looked up even when the header is not added, so these fields are
    // always set before updateAcount or the date picker write to them.
    private lateinit var tvTopStockSum: TextView
    private lateinit var tvTopStockTime: TextView

    var currentBean: StockBean? = null

    override fun contentId(): Int {
        return R.layout.activity_stock_detail
    }

    override fun initViews() {

        initTitle("库存详情")

        rvStockDetail.initLinearLayouManger()
        mAdapter.bindToRecyclerView(rvStockDetail)

        val headerView = layoutInflater.inflate(R.layout.include_stock_detail_top_view, null)
        tvTopStockSum = headerView.findViewById(R.id.tvTopStockSum)
        tvTopStockTime = headerView.findViewById(R.id.tvTopStockTime)
        if (CommonData.isAdminOrManagerPermission()) {
            mAdapter.addHeaderView(headerView)
        }

        tvTopStockTime.click {
            // The label always shows the picked date, but checkDate changes only when both
            // currentBean and checkDate are non-null; a first space at index 0 counts as no time
            // part.
            showDateSelectPop { y, m, d ->
                val date = "$y-$m-$d"
                tvTopStockTime.text = date
                currentBean?.run {
                    checkDate?.let {
                        // keep the time part of checkDate, or use the current time if it has none
                        val time = if (it.indexOf(" ") <= 0) {
                            DateUtils.longToString(System.currentTimeMillis(), "HH:mm")
                        } else {
                            checkDate!!.substring(it.indexOf(" ") + 1)
                        }
                        currentBean?.run {
                            checkDate = "$date $time"
                        }
                    }
                }
            }
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = mAdapter.data[position]
            if (view.id == R.id.ivItemAdd) {
                bean.num++
            } else if (view.id == R.id.ivItemMinus) {
                bean.num--
            }
            hideSoftKeyboard()
            // amount must be refreshed before updateAcount, which sums amount rather than num
            // times price.
            bean.amount = bigMul(bean.num, bean.price)
            mAdapter.notifyDataSetChanged()
            updateAcount()
        }

        mAdapter.setChangeListener(object : StockDetailAdapter.OnEditNumListener {
            override fun onChange() {
                updateAcount()
            }
        })

        (intent?.getSerializableExtra("KEY_STOCK_ITEM_BEAN") as StockBean?)?.let { bean ->
            currentBean = bean
            isNew = false
            //重新设置List
            mAdapter.setNewData(bean.itemStockList)
            //更新金额
            updateAcount()

            // Shows the text before the first space of checkDate, the whole string when there is
            // no space, and an empty label when it is null.
            tvTopStockTime.text = currentBean?.checkDate?.let {
                if (it.indexOf(" ") > 0) it.substring(0, it.indexOf(" ")) else it
            } ?: ""

        }

        if (isNew)
            getServiceDatas()

        // Nothing is sent while currentBean is null, e.g. before getServiceDatas answers; the
        // adapter's list is written into the bean first so on-screen edits are serialized.
        btnSave.click {
            currentBean?.run {
                itemStockList = mAdapter.data
                mApiService.updateItemCheck(getRequestJson(this))
                        .sendNetRequest(this@StockDetailActivity, {
                            showToast("保存成功")
                            finish()
                        })
            }
        }

    }

    // Starts at 0.0 and folds in each item's amount with bigAdd, so an empty list shows the
    // formatted zero.
    private fun updateAcount() {
        var totalAmount: Double = 0.0
        mAdapter.data.forEach { item -> totalAmount = totalAmount.bigAdd(item.amount) }
        tvTopStockSum.text = format2DecimalStr(totalAmount)
    }

    private fun getServiceDatas() {
        mApiService.getAddItemCheckData()
                .sendNetRequest(this, {
                    currentBean = it.data
                    mAdapter.setNewData(it.data.itemStockList)
                    updateAcount()
                    tvTopStockTime.text = currentBean?.checkDate?.let {
                        if (it.indexOf(" ") > 0) it.substring(0, it.indexOf(" ")) else it }
                            ?: ""
                })
    }

}
