/*
 * Runs a timed quiz. It fetches an exam from the API service, builds one StudyFragment per
 * question into a ViewPager2, and tracks the answers reported back through onItemChecked. A
 * Handler ticks once a second, shows the remaining time in the title bar and submits automatically
 * after ten minutes. Submitting fills the exam data's count and score fields, sends them through
 * updateExam, then sets isCommitted, stops the timer and switches ExamDialog and the commit button
 * from progress counts to results. The countdown and the pages start only after getData's request
 * succeeds, so the counters read zero until then.
 */
package com.zennobex.app.ui.activity

import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.zennobex.app.R
import com.zennobex.app.base.BaseActivity
import com.zennobex.app.event.ExamDetail
import com.zennobex.app.event.ExamListResBean
import com.zennobex.app.event.ExamListResBeanData
import com.zennobex.app.extensions.getRequestJson
import com.zennobex.app.extensions.getMApiService
import com.zennobex.app.extensions.sendNetRequest
import com.zennobex.app.ui.adapter.VpFragmentAdapter
import com.zennobex.app.ui.fragment.StudyFragment
import com.zennobex.app.ui.weight.ExamDialog
import com.zennobex.app.ui.weight.MyDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import kotlinx.android.synthetic.main.activity_study.*

class StudyActivity : BaseActivity() {
    // Pages backing the pager, kept in the same order as examDetailList, so a page index also
    // indexes the question list and hasAnswerMap.
    private var mList = ArrayList<StudyFragment>()
    private lateinit var vpFragmentAdapter: VpFragmentAdapter  // ViewPager2 的 Fragment 适配器
    private var currentResBean: ExamListResBean? = null
    private fun getCurrentResBeanData(): ExamListResBeanData? {
        return currentResBean?.data
    }

    private fun getExamDetailList(): List<ExamDetail> {
        return getCurrentResBeanData()?.examDetailList ?: ArrayList()
    }

    private fun getCountSum(): Int {
        // Total number of questions, or 0 before the exam has loaded.
        return getCurrentResBeanData()?.examDetailList?.size ?: 0
    }

    private fun getHasAnswerCount(): Int {
        return hasAnswerMap.size
    }

    // Unanswered questions count as wrong here: 10 questions with 6 correct gives 4 wrong, whether
    // or not the other four were answered.
    private fun getWrongCount(): Int {
        return getCountSum() - correctCount
    }

    // Set only after a successful submission; nextQuestion, updateAndShowDialog and
    // updateCommitText all change their behaviour on it.
    var isCommitted = false

    private var correctCount = 0  //已得分数量
    // Seconds elapsed, advanced once per tick; EXAM_MAX_TIME is 600 seconds.
    private var currentExamTime = 0
    private val EXAM_MAX_TIME = 10 * 60
    private lateinit var examDialog:ExamDialog

    // Maps a page index to the selected answer; its size is the answered count shown before
    // submission.
    private val hasAnswerMap = mutableMapOf<Int, String>()

    // Each message counts one second and schedules the next one through sendDelayMsg; reaching 600
    // clears the timer label and submits via updateExam.
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg == null) {
                return
            }
            currentExamTime++
            if (currentExamTime < EXAM_MAX_TIME) {
                sendDelayMsg()
            } else {
                findViewById<TextView>(R.id.bar_tv_right).text = ""
                updateExam()
                removeDelayMsg()
            }
        }
    }

    private fun sendDelayMsg() {
        // Queues the next tick with what = 1000, one second out; removeDelayMsg cancels by that
        // same what value.
        mHandler.sendEmptyMessageDelayed(1000, 1000)
        // Remaining time is shown as minute:second without zero padding: 545 seconds left gives
        // 9:5, and the first call shows 10:0.
        val leftTime = EXAM_MAX_TIME - currentExamTime
        val minute = leftTime / 60
        val second = leftTime % 60
        findViewById<TextView>(R.id.bar_tv_right).text = "$minute:$second"
    }

    private fun removeDelayMsg() {
        mHandler.removeMessages(1000)
    }

    override fun initViews() {
        initTitle("")
        vpFragmentAdapter = VpFragmentAdapter(this, mList)
        mvp2.adapter = vpFragmentAdapter
        mvp2.offscreenPageLimit = 5
        mvp2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                // While dragging forward from the current page, the next page checks the commit
                // state; while the previous page is partly visible, that page does.
                if (position == mvp2.currentItem && positionOffset > 0) {
                    mList[mvp2.currentItem + 1].CheckCommitted()
                } else if (position == mvp2.currentItem - 1) {
                    mList[mvp2.currentItem - 1].CheckCommitted()
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

            }
        })
        examDialog = ExamDialog(this)
        examDialog.setItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
                // Jumps straight to the tapped question's page without animation, because
                // positions in the dialog match page indices.
                mvp2.setCurrentItem(position, false)
                examDialog.dismiss()
            }
        })
        examDialog.setCommitClick {
            goUpdateExam()
        }
        tvCommit.setOnClickListener {
            updateAndShowDialog()
        }
        getData()
    }

    private fun getData() {
        // Only the success callback is given, so the fragments, the commit text and the countdown
        // are set up only after the exam arrives.
        getMApiService().createExam().sendNetRequest(this, {
            currentResBean = it
            getExamDetailList().forEach {
                mList.add(StudyFragment.newInstance(it))
            }
            vpFragmentAdapter.notifyDataSetChanged()
            updateCommitText()
            sendDelayMsg()
        })

    }

    // Moves forward one page, or opens the summary dialog on the last page; it does nothing once
    // the exam is submitted.
    fun nextQuestion(){
        if (isCommitted){
            return
        }
        if (mvp2.currentItem < mList.size - 1) {
            mvp2.currentItem = mvp2.currentItem +1
        } else {
            updateAndShowDialog()
        }
    }
    private fun goUpdateExam() {
        // Confirmation step before a manual submission; cancelling just closes the dialog.
        MyDialog(this).title("确认交卷？").button("确定"){
            updateExam()
        }.button("取消")
            .show()
    }

    private fun updateExam() {
        // Nothing is sent if the exam never loaded.
        getCurrentResBeanData()?.run {
            wrongCount = getWrongCount()
            questionsCount = getCountSum()
            currentCount = correctCount

            // The score is the sum of fullScore over questions whose state is 1: three questions
            // worth 5 with states 1, 0, 1 score 10, with correctCount 2 and wrongCount 1.
            var score = 0
            getExamDetailList().filter { it.state == 1 }.forEach {
                score += it.fullScore
                Log.e("updateExam","${it.num} # state:${it.state} fullScore:${it.fullScore} source:$score")
            }
            answerScore = score
            // The whole exam data object, with the fields set above, is sent as the JSON request
            // body.
            getMApiService().updateExam(getRequestJson(this)).sendNetRequest(this@StudyActivity, {
                isCommitted = true
                // The countdown stops, so a manual submission is not sent again at time-out.
                removeDelayMsg()
                examDialog.updateScore(score)
                updateAndShowDialog()
                updateCommitText()
                // Refreshes the visible page so it reflects the committed state.
                mList[mvp2.currentItem].CheckCommitted()
            })
        }

    }

    // Before submission the dialog gets true for updateView and false for error display, with
    // answered progress; after submission it gets the reverse, with the correct and wrong counts.
    internal fun updateAndShowDialog() {
        examDialog.updateList(getExamDetailList())
        if (isCommitted) {
            examDialog.updateView(false)
            examDialog.setAdapterErrorShow(true)
            examDialog.updateResultCount("正确 $correctCount/ 错误 ${getWrongCount()}/ 题数 ${getCountSum()}")
        } else {
            examDialog.updateView(true)
            examDialog.setAdapterErrorShow(false)
            examDialog.updateResultCount("已答 ${getHasAnswerCount()}/ 题数 ${getCountSum()}")
        }
        examDialog.show()
    }

    fun onItemChecked(state: Int, selected: String) {
        getCurrentResBeanData()?.run {
            // The answer is attached to whichever page is current when this is called.
            val list = examDetailList
            list?.get(mvp2.currentItem)?.run {
                this.state = state
                this.selected = selected
            }
        }
        // The first answer to a question counts toward correctCount and the answered total;
        // changing an answer later recounts correctCount from the question states.
        if (hasAnswerMap[mvp2.currentItem] == null) {
            hasAnswerMap[mvp2.currentItem] = selected
            if (state == 1) {
                correctCount++
            }
            updateCommitText()
        } else {
            hasAnswerMap[mvp2.currentItem] = selected
            correctCount = getExamDetailList().count { it.state == 1 }
        }
    }

    internal fun updateCommitText() {
        val str = if (isCommitted) {
            "正确 $correctCount/ 错误 ${getWrongCount()}/ 题数 ${getCountSum()}"
        } else {
            "已答 ${getHasAnswerCount()}/ 题数 ${getCountSum()}   交卷"
        }
        tvCommit.text = str
    }

    // Cancels the pending tick so the handler cannot count or submit after the activity is
    // destroyed.
    override fun onDestroy() {
        removeDelayMsg()
        super.onDestroy()
    }

    override fun contentId(): Int {
        return R.layout.activity_study
    }

}
