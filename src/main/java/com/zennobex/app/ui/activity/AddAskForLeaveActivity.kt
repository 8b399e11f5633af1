/*
 * Collects a leave request made of a start time, an end time and a reason, then submits it. Each
 * time row opens a picker, and the picker stores the chosen value in a field and shows it in a
 * label. The submit button checks that all three inputs are filled and that the start is not after
 * the end. Only then does it call submit, which posts the label texts and the reason and closes
 * the screen on success.
 */
package com.zennobex.app.ui.activity

import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.extensions.mApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.extensions.showTimeSelectPop
import com.zennobex.app.extensions.showToast
import com.zennobex.app.extensions.value
import com.zennobex.app.utils.DateUtils
import kotlinx.android.synthetic.main.activity_add_ask_for_leave.*

class AddAskForLeaveActivity : BaseActivity() {
    // Holds the chosen start as text. It stays empty until the picker returns, and the submit
    // button treats an empty value as missing input.
    var startSelected = ""

    var endSelected = ""
    override fun initViews() {
        initTitle("请假")
        llEndTime.setOnClickListener {
            showTimeSelectPop { year, month, day, hour, minute ->
                endSelected = "$year-$month-$day $hour:$minute"
                tvEndTime.text = endSelected
            }
        }
        llStartTime.setOnClickListener {
            showTimeSelectPop { year, month, day, hour, minute ->
                startSelected = "$year-$month-$day $hour:$minute"
                tvStartTime.text = startSelected
            }
        }
        btnRequest.setOnClickListener {
            // A missing reason, start or end stops the request here, before any date parsing.
            if (etReason.value.isEmpty() || endSelected.isEmpty() || startSelected.isEmpty()) {
                showToast("信息填写不正确")
            } else {
                // Both strings are parsed with the same pattern and then compared. Equal times
                // pass, and only a start strictly later than the end is rejected.
                if (DateUtils.stringToDate(startSelected,"yy-MM-dd HH:mm")> DateUtils.stringToDate(endSelected,"yy-MM-dd HH:mm")){
                    showToast("开始时间不得晚于结束时间")
                    return@setOnClickListener
                }
                submit()
            }

        }
    }


    private fun submit() {
        // The labels hold the same strings as startSelected and endSelected, because each label is
        // set right after its field.
        mApiService.askForLeave(
            tvStartTime.text.toString(), tvEndTime.text.toString(), etReason.value
        ).sendNetRequest(this) {
            showToast("提交成功")
            finish()
        }
    }

    override fun contentId(): Int {
        return R.layout.activity_add_ask_for_leave
    }
}
