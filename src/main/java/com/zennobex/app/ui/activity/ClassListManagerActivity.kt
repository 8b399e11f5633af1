/*
 * Shows one day's shift arrangements in a list, fetched from the server for the year, month and
 * day passed in the intent. The editable extra picks the mode. When editable, long-pressing a row
 * switches its type through a pop-up, an auto-arrange button refills the day from the server, and
 * save sends the whole list back. When read-only, tapping another user's row offers a relief
 * request and save just closes. The adapter's data list is the state every action reads or
 * rewrites, and the date fields must be set before getDatas runs at the end of initViews.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.common.CommonData
import com.zennobex.app.event.ArrangeDetail
import com.zennobex.app.event.AskForReliefReqBean
import com.zennobex.app.event.YearMonthDayReqBean
import com.zennobex.app.extensions.addDecoration
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.initLinearLayouManger
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showSimpleSelectPop
import com.zennobex.app.extensions.showToast
import com.zennobex.app.ui.adapter.ClassTimeAdapter
import com.zennobex.app.ui.weight.MyDialog
import com.zennobex.app.utils.DateUtils
import kotlinx.android.synthetic.main.activity_class_list_manager.*
import kotlinx.android.synthetic.main.include_title_bar.*

class ClassListManagerActivity : BaseActivity() {
    // Missing extras leave these at -1, and that value then goes straight into the title and the
    // requests.
    private var year = -1
    private var month = -1
    private var day = -1
    private lateinit var mAdapter:ClassTimeAdapter
    override fun initViews() {
        // ClassManagerActivity already adds 1 to the calendar's month, so month arrives 1-based
        // and is used as is.
        year = intent.getIntExtra("KEY_YEAR", -1)
        month = intent.getIntExtra("KEY_MONTH", -1)
        day = intent.getIntExtra("KEY_DAY", -1)
        val editable = intent.getBooleanExtra("KEY_CLASS_DAY_EDITABLE", false)
        initTitle("$month${"月"}$day${"日"}")
        if (editable){
            bar_tv_right.text = "自动排"
            bar_tv_right.setOnClickListener {
                autoSort()
            }
        }

        btnSave.setOnClickListener {
            if (editable){
                updateDayClassInfo()
            }else{
                finish()
            }
        }
        rvClassManager.initLinearLayouManger()
        rvClassManager.addDecoration()
        rvClassManager.setHasFixedSize(true)
        // With no change animation, notifyItemChanged in onSelectPop redraws the row at once
        // instead of cross-fading it.
        rvClassManager.itemAnimator?.changeDuration = 0;
        mAdapter = ClassTimeAdapter(arrayListOf(),editable)
        mAdapter.bindToRecyclerView(rvClassManager)
        mAdapter.setEmptyView(R.layout.include_no_data)
        mAdapter.setItemClickListeners(object :ClassTimeAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                // In editable mode a tap does nothing, because editing goes through long press
                // instead.
                if (editable){
                    return
                }
                val item = mAdapter.data[position]
                // The user's own row is skipped, since a relief request needs two different
                // arrangements.
                if (item.userId == CommonData.userId){
                    return
                }else{
                    MyDialog(mContext).apply {
                        title("请求与${item.employeeName}换班？")
                        button("确定"){
                            requestRelief(item)
                        }
                        button("取消")
                        show()
                    }
                }
            }

            override fun onItemLongClick(position: Int) {
                if (!editable){
                    return
                }
                onSelectPop(position)
            }

        })
        getDatas()
    }

    fun onSelectPop(position:Int){
        showSimpleSelectPop(this,arrayListOf("上班","休假")){ index, string ->
            val arrangeDetail = mAdapter.data[position]
            // Picking the type the row already has returns early, so there is no redraw and no
            // time reset.
            if (index == arrangeDetail.type){
                return@showSimpleSelectPop
            }
            // The option index is stored directly as the type, so the order of the option list
            // must match the type codes.
            arrangeDetail.type = index

            // Only type 0 gets default times: begin is set to the day string plus 10:00:00 and end
            // to the same string plus 18:00:00, and hours becomes the 8.0 between them. Switching
            // to any other type leaves the old begin, end and hours in place.
            if (arrangeDetail.type == 0){
                val str = DateUtils.getYearMonthDayStr(year,month,day)
                arrangeDetail.begin = "$str 10:00:00"
                arrangeDetail.end = "$str 18:00:00"
                arrangeDetail.hours = 8.0
            }
            mAdapter.notifyItemChanged(position)
        }

    }

    override fun contentId(): Int {
        return R.layout.activity_class_list_manager
    }

    override fun onResume() {
        super.onResume()
    }

    private fun getDatas(){
        val requestJson =
                YearMonthDayReqBean(year,month,day).getRequestJson()
        mApiService.getDayArrange(requestJson)
                .sendNetRequest(this,{
                    // setNewData replaces the whole list, which drops any unsaved edits to the
                    // rows.
                    mAdapter.setNewData(it.data.arrangeDetailList)
                })
    }

    private fun updateDayClassInfo(){
        // The entire adapter list is serialized, unchanged rows included, so the server receives
        // the full day.
        mAdapter.data.getRequestJson().run {
            mApiService.updateDayArrange(this)
                    .sendNetRequest(this@ClassListManagerActivity,{
                        showToast("保存成功")
                        finish()
                    })
        }
    }

    fun requestRelief(item:ArrangeDetail){
        // Offer the current user's own arrangement; with none that day there is nothing to swap
        val myArrangeDetail = mAdapter.data.filter { it.userId == CommonData.userId }
        if (myArrangeDetail.isEmpty()) {
            showToast("你当天没有排班，不能换班")
            return
        }
        // If the user has several arrangements that day, only the first one is offered.
        val arrangeDetail = myArrangeDetail[0]
        val oldUserArrangeId = arrangeDetail.id
        // The user's own arrangement id goes first and the tapped row's id second.
        AskForReliefReqBean(oldUserArrangeId,item.id).getRequestJson().run {
            mApiService.requestRelief(this)
                    .sendNetRequest(this@ClassListManagerActivity,{
                        showToast("申请提交成功")
                        finish()
                    })
        }
    }

    private fun autoSort(){
        // The parts are not zero-padded, so month 5 and day 7 become "-5-7". The same date is sent
        // as start and end, so only this day is arranged.
        val date = "$year-$month-$day"
        mApiService.getAutoWorkTime(date,date)
                .sendNetRequest(this,{
                    if (it.msg.isNotEmpty()){
                        showToast(it.msg)
                    }
                    // The day is reloaded whether or not the server sent a message.
                    getDatas()
                })
    }
}
