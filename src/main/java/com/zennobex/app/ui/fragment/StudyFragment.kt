/*
 * Shows one exam question with up to four answer buttons and reports the picked answer to the
 * hosting StudyActivity. newInstance stores an ExamDetail in the arguments, onCreate reads it
 * back, and initDatas builds the buttons and the check listener. Button ids 1 to 4 stand for A to
 * D, and the listener, the highlighting and getAnswerRbView all rely on that mapping. Once the
 * activity reports the exam as committed, CheckCommitted locks the buttons and colours the correct
 * and chosen answers, both on first setup and on every resume.
 */
package com.zennobex.app.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import com.zennobex.app.R
import com.zennobex.app.base.BaseFragment
import com.zennobex.app.event.ExamDetail
import com.zennobex.app.extensions.getColorCompat
import com.zennobex.app.ui.activity.StudyActivity
import com.zennobex.app.ui.weight.dp2px
import kotlinx.android.synthetic.main.fragment_study.view.*

private const val EXAM_DETAIL_PARAMS = "ExamDetail"

class StudyFragment : BaseFragment() {
    private val TAG: String = "StudyFragment"
    /**
     * Set only from the arguments in onCreate; the check listener writes state and selected back
     * into this same object.
     */
    private var examDetail: ExamDetail? = null
    companion object {
        @JvmStatic
        fun newInstance(examDetail: ExamDetail) =
            StudyFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXAM_DETAIL_PARAMS, examDetail)
                }
            }
    }

    override fun contentId(): Int {
        return R.layout.fragment_study
    }

    override fun initViews() {
    }

    /**
     * Reads the committed flag from the host, which must be a StudyActivity; returns false while
     * the fragment is detached.
     */
    private fun isCommitted(): Boolean {
        return if (activity != null) {
            (activity as StudyActivity).isCommitted;
        } else {
            false;
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            examDetail = it.getSerializable(EXAM_DETAIL_PARAMS) as ExamDetail
        }
    }

    override fun initDatas() {
        examDetail?.run {
            // Empty options get no button, so there can be fewer than four children, yet each
            // present button keeps its own letter's id.
            if (!TextUtils.isEmpty(this.optionA)) view!!.rgStudy.addView(getAnswerRbView(1, this.optionA))
            if (!TextUtils.isEmpty(this.optionB)) view!!.rgStudy.addView(getAnswerRbView(2, this.optionB))
            if (!TextUtils.isEmpty(this.optionC)) view!!.rgStudy.addView(getAnswerRbView(3, this.optionC))
            if (!TextUtils.isEmpty(this.optionD)) view!!.rgStudy.addView(getAnswerRbView(4, this.optionD))
            view!!.tvSubject.text = this.question
            view!!.tvNumber.text = this.num.toString() + "."
        }

        // check is the id of the checked button. Example: answer "C" gives answerId 3, so picking
        // button 3 sets state 1 and picking button 2 sets state 2; an answer outside A to D gives
        // 0, so every pick is marked 2.
        view!!.rgStudy.setOnCheckedChangeListener { group, check ->
            examDetail?.let {
                val answerId = when (it.answer) {
                    "A" -> 1
                    "B" -> 2
                    "C" -> 3
                    "D" -> 4
                    else -> 0
                }
                it.state = if (check == answerId) {1} else {2}
                Log.e(TAG, "num:${it.num}  answer:${it.answer} check:${check} it.state:${it.state} ")
                var title = ""
                if (activity is StudyActivity) {
                    val studyActivity = activity as StudyActivity
                    // An id outside 1 to 4 leaves title empty.
                    when(check){
                        1 ->{title = "A"}
                        2 ->{title = "B"}
                        3 ->{title = "C"}
                        4 ->{title = "D"}
                    }

                    // The letter is stored on the ExamDetail and passed with the state to the
                    // activity before it moves on to the next question.
                    it.selected = title
                    studyActivity.onItemChecked(it.state,title)
                    studyActivity.nextQuestion()
                }
            }
        }
        // Runs here as well as in onResume so the buttons are already locked on first display when
        // the exam is committed.
        CheckCommitted();
    }
    override fun onResume() {
        super.onResume()
        CheckCommitted();

    }

    /**
     * Backgrounds are reset before updateWhenAnswerWrong runs, so the transparent reset does not
     * overwrite the highlight colours.
     */
    fun CheckCommitted() {
        if (isCommitted()) {
            for (r in 0 until view!!.rgStudy.childCount) {
                val childAt = view!!.rgStudy.getChildAt(r)
                childAt.isEnabled = false
                childAt.isClickable = false
                childAt.setBackgroundResource(R.color.transparent)//不可点击
            }
            updateWhenAnswerWrong()
        }
    }
    /**
     * The id doubles as the letter index (1 is A, 4 is D), which the check listener and
     * updateWhenAnswerWrong read back.
     */
    private fun getAnswerRbView(id: Int, label: String?): RadioButton {
        //这里是自定义的布局，在include_radio_button.xml中
        val radioButton = LayoutInflater.from(context).inflate(R.layout.include_radio_button, null) as RadioButton
        // The button is inflated without a parent, so RadioGroup params are set here: full width,
        // height wrapping the text.
        var params = RadioGroup.LayoutParams(
            RadioGroup.LayoutParams.MATCH_PARENT,
            RadioGroup.LayoutParams.WRAP_CONTENT)
        // Padding is 15dp left, 10dp top, none right and 15dp bottom, converted to pixels by
        // dp2px.
        radioButton.setPadding(dp2px(radioButton.context,15f),
            dp2px(radioButton.context,10f), 0,
            dp2px(radioButton.context,15f)
        )
        radioButton.layoutParams = params
        radioButton.setTextColor(radioButton.context.getColorCompat(R.color.color_333))
        radioButton.textSize = 15F
        radioButton.id = id
        radioButton.text = label
        radioButton.setBackgroundResource(R.drawable.selector_bg_rg)

        return radioButton
    }
    
    /**
     * Marks the correct answer with the accent colour and, when the stored state is not 1, also
     * marks the checked button red; both fall back to white if the fragment has no context.
     */
    private fun updateWhenAnswerWrong() {
        val detail = examDetail ?: return
        // Index is 0 to 3, one less than the 1-to-4 button ids; an unknown answer falls back to A.
        val index = when(detail.answer){
            "A" -> 0
            "B" -> 1
            "C" -> 2
            "D" -> 3
            else ->{0}
        }

        view!!.rgStudy?.let {
            // Buttons are found by id, since a skipped empty option shifts the children.
            it.findViewById<RadioButton>(index + 1)?.setBackgroundColor(context?.getColorCompat(R.color.colorAccent) ?: Color.WHITE)
            if (detail.state != 1) {
                // The checked button is coloured red.
                if (it.checkedRadioButtonId > 0) {
                    it.findViewById<RadioButton>(it.checkedRadioButtonId)?.setBackgroundColor(context?.getColorCompat(R.color.color_red) ?: Color.WHITE)
                }
            }
        }
    }
}
